package com.miretor.gomeet.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.alladex.gomeet.R;
import com.miretor.gomeet.AppRun;
import com.miretor.gomeet.TestServer;
import com.miretor.gomeet.activity.GuideNewActivity;
import com.miretor.gomeet.activity.MainActivityByContra;
import com.miretor.gomeet.activity.mine.EditPassWordActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.naturalregist.PassWordSettingNaturalActivity;
import com.miretor.gomeet.view.TimeButton;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The account jobs before a login: a forgotten password reset by SMS code, and registration. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * A plain success body shared by every endpoint that only needs to succeed.
	 */
	private static final String OK = "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\"}}";

	private StandInServer server;

	@Before
	public void setUp() {
		server = TestServer.get();
	}

	@After
	public void tearDown() {
		// aProjectManagerRegistersAndIsLoggedIn replaces this answer, and restoring it keeps the
		// scripted login from reaching later tests.
		TestServer.restore("subcontractor/loginV4");
	}

	@Test
	public void aCompanyResetsItsForgottenPasswordWithTheSmsCode() {
		TestServer.answer("company/forget/getVerCode", OK);
		// The code is checked through the subcontractor path even when a company is resetting.
		TestServer.answer("subcontractor/forget/vaildCode", OK);
		TestServer.answer("company/forget/update", OK);
		// Takes the company button, which the test expects to send roleId "2".
		ForgetPwdPhoneAvalidateActivity verify = openForgetPwd(R.id.btn_login_company);
		assertTrue(AppRun.texts(verify).contains("忘记密码"));

		type(verify, R.id.ce_contractPhone, "13800000002");
		verify.findViewById(R.id.tb_send_btn).performClick();
		AppRun.run(1000);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(((TimeButton) verify.findViewById(R.id.tb_send_btn)).isTiming());
		// Its countdown ticks for a minute; stopped so that it does not run into the next test class.
		((TimeButton) verify.findViewById(R.id.tb_send_btn)).clearTimer();
		StandInServer.Request sent = server.last("company/forget/getVerCode");
		assertEquals("13800000002", sent.fields.get("phone"));
		assertEquals("2", sent.fields.get("roleId"));

		type(verify, R.id.et_verCode, "4711");
		verify.findViewById(R.id.tv_submit).performClick();
		AppRun.run(1000);
		assertEquals("4711", server.last("subcontractor/forget/vaildCode").fields.get("verCode"));
		// The verify screen closes itself once the code is accepted and opens the reset screen.
		assertTrue(verify.isFinishing());
		ForgetPwdActivity reset = (ForgetPwdActivity) AppRun.next(verify);
		assertTrue(AppRun.texts(reset).contains("输入新密码"));

		type(reset, R.id.ce_password, "neu123");
		type(reset, R.id.ce_psw_conf, "neu123");
		reset.findViewById(R.id.tv_submit).performClick();
		AppRun.run(1000);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(reset.isFinishing());
		sent = server.last("company/forget/update");
		assertEquals("13800000002", sent.fields.get("phone"));
		assertEquals("4711", sent.fields.get("verCode"));
		assertEquals("2", sent.fields.get("roleId"));
		// Both password fields are sent Base64 encoded; decoding them gives back what was typed.
		assertEquals("neu123", new String(Base64.decode(sent.fields.get("password"), Base64.DEFAULT)));
		assertEquals("neu123", new String(Base64.decode(sent.fields.get("confirmPassword"), Base64.DEFAULT)));
	}

	@Test
	public void aBadPhoneNumberOrAMissingCodeIsNotSent() {
		ForgetPwdPhoneAvalidateActivity verify = openForgetPwd(R.id.btn_login_contractor);
		// Counts the requests so far; the end of the test checks that none were added.
		int before = server.requests().size();

		// Only ten digits, so the number is refused before anything is sent.
		type(verify, R.id.ce_contractPhone, "1280000000");
		verify.findViewById(R.id.tb_send_btn).performClick();
		AppRun.run(300);
		assertEquals("您填写的手机号码有问题，请检查", ShadowToast.getTextOfLatestToast());

		// A valid number alone is not enough: submitting without a code is refused too.
		type(verify, R.id.ce_contractPhone, "13800000003");
		verify.findViewById(R.id.tv_submit).performClick();
		AppRun.run(300);
		assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());

		assertEquals(before, server.requests().size());
		assertFalse(verify.isFinishing());
		assertNull(AppRun.next(verify));
	}

	@Test
	public void aProjectManagerRegistersAndIsLoggedIn() {
		TestServer.answer("subcontractor/register/getVerCode", OK);
		TestServer.answer("subcontractor/registerPhone", OK);
		TestServer.answer("subcontractor/registerHG", OK);
		// The login answer gives user u3 with role "3", which the test later finds in the User
		// singleton.
		TestServer.answer("subcontractor/loginV4", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"登录成功\","
				+ "\"userId\":\"u3\",\"roleId\":\"3\",\"token\":\"t\",\"bindId\":\"b\"}}");
		Activity choice = openRegistration();
		// Taps by the visible text, as a user would, because the choice screen is reached without
		// an id for the button.
		tap(choice, "项目经理注册");
		PhoneRegistActivity phone = (PhoneRegistActivity) AppRun.next(choice);
		assertTrue(AppRun.texts(phone).contains("项目经理注册"));

		verifyPhone(phone, "13900000005", "subcontractor/register/getVerCode");
		// The project manager path marks the phone registration with remark1 "01"; the company
		// path sends "02".
		assertEquals("01", server.last("subcontractor/registerPhone").fields.get("remark1"));
		PassWordSettingNaturalActivity password = (PassWordSettingNaturalActivity) AppRun.next(phone);

		type(password, R.id.ce_name, "刘洋");
		type(password, R.id.et_password, "pw2024");
		type(password, R.id.et_password_again, "pw2024");
		password.findViewById(R.id.tv_submit).performClick();
		// The longer wait covers registration followed by the chained login.
		AppRun.run(2000);
		StandInServer.Request sent = server.last("subcontractor/registerHG");
		assertEquals("13900000005", sent.fields.get("contractPhone"));
		assertEquals("刘洋", sent.fields.get("contractName"));
		assertEquals("pw2024", sent.fields.get("password"));
		sent = server.last("subcontractor/loginV4");
		assertEquals("13900000005", sent.fields.get("username"));
		assertEquals("3", sent.fields.get("roleId"));

		// Registration ends on the main screen with the session already stored in User.
		assertEquals(MainActivityByContra.class, AppRun.next(password).getClass());
		assertEquals("u3", User.getInstance().getSubcontractorid());
		assertTrue(User.getInstance().getLogin());
	}

	@Test
	public void aCompanyRegistersForReview() {
		TestServer.answer("company/register/getVerCode", OK);
		TestServer.answer("subcontractor/registerPhone", OK);
		TestServer.answer("company/registerHG", OK);
		Activity choice = openRegistration();
		tap(choice, "建筑公司注册");
		PhoneRegistActivity phone = (PhoneRegistActivity) AppRun.next(choice);
		assertTrue(AppRun.texts(phone).contains("建筑公司注册"));

		verifyPhone(phone, "13900000006", "company/register/getVerCode");
		LegalRegistActivity company = (LegalRegistActivity) AppRun.next(phone);
		type(company, R.id.ce_account, "hongda");
		type(company, R.id.ce_password, "pw2024");
		type(company, R.id.ce_psw_conf, "pw2024");
		// The company name is typed with a space, and the sent companyName is checked without it.
		type(company, R.id.ce_subcontractorName, "宏达 建设");
		type(company, R.id.ce_organizationCode, "91330100MA2");
		type(company, R.id.ce_contractName, "王强");
		type(company, R.id.ce_contractEmail, "wq@example.com");
		company.findViewById(R.id.tv_submit).performClick();
		AppRun.run(1000);

		StandInServer.Request sent = server.last("company/registerHG");
		assertEquals("hongda", sent.fields.get("account"));
		assertEquals("宏达建设", sent.fields.get("companyName"));
		assertEquals("91330100MA2", sent.fields.get("organizationCode"));
		assertEquals("wq@example.com", sent.fields.get("contractEmail"));
		assertEquals("13900000006", sent.fields.get("contractPhone"));
		// A company is not logged in; it is shown a review notice, and its OK button closes the
		// screen.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("注册资料已经提交，请等待后台审核，审核通过后会发短信通知您",
				shadowOf(shown).getMessage().toString());
		shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.run(100);
		assertTrue(company.isFinishing());
	}

	@Test
	public void theRegisterScreenHandsTheVerifiedPhoneToTheRolesNextStep() {
		TestServer.answer("subcontractor/registerPhone", OK);
		// The regflagbywho extra "02" makes this screen take the company route.
		EditPassWordActivity register = Robolectric.buildActivity(EditPassWordActivity.class,
				new Intent().putExtra("regflagbywho", "02")).setup().get();
		type(register, R.id.ce_contractPhone, "13900000007");
		type(register, R.id.et_verCode, "2580");
		register.findViewById(R.id.tv_submit).performClick();
		AppRun.run(1000);

		assertEquals("02", server.last("subcontractor/registerPhone").fields.get("remark1"));
		// Reads the intent straight from the shadow to check which screen comes next and that the
		// verified phone goes with it.
		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(LegalRegistActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13900000007", next.getStringExtra("phone"));
	}

	/** The login screen of the guide's role button, and its "忘记密码". */
	private static ForgetPwdPhoneAvalidateActivity openForgetPwd(int roleButton) {
		// Each helper starts a fresh guide screen, so no state is carried between flows.
		Activity guide = Robolectric.setupActivity(GuideNewActivity.class);
		guide.findViewById(roleButton).performClick();
		LoginNewActivity login = (LoginNewActivity) AppRun.next(guide);
		login.findViewById(R.id.tvbtn_forget_psw).performClick();
		return (ForgetPwdPhoneAvalidateActivity) AppRun.next(login);
	}

	/** Registration as a user opens it: the login guide's 注册. */
	private static RegistChoiceActivity openRegistration() {
		Activity guide = Robolectric.setupActivity(GuideNewActivity.class);
		// Relies on the guide showing "注册" on exactly one view, which tap() checks.
		tap(guide, "注册");
		return (RegistChoiceActivity) AppRun.next(guide);
	}

	/** The phone step of registration: a code is asked for and the number verified with it. */
	private void verifyPhone(PhoneRegistActivity phone, String number, String codePath) {
		type(phone, R.id.ce_contractPhone, number);
		// Sends the code request and waits for the success toast, then stops the countdown.
		phone.findViewById(R.id.tb_send_btn).performClick();
		AppRun.run(1000);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals(number, server.last(codePath).fields.get("phone"));
		((TimeButton) phone.findViewById(R.id.tb_send_btn)).clearTimer();

		// Any code is accepted, because the server's answer is scripted.
		type(phone, R.id.et_verCode, "2580");
		phone.findViewById(R.id.tv_submit).performClick();
		AppRun.run(1000);
		StandInServer.Request sent = server.last("subcontractor/registerPhone");
		assertEquals(number, sent.fields.get("phone"));
		assertEquals("2580", sent.fields.get("verCode"));
		// The phone screen closes after it hands over to the role's next step.
		assertTrue(phone.isFinishing());
	}

	/** Clicks the visible view that shows the text, as a user taps it. */
	private static void tap(Activity screen, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Searches the whole window, decor included, for views showing the text.
		screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Requires exactly one match, so the tap cannot land on a different view with the same
		// text.
		assertEquals(text, 1, found.size());
		found.get(0).performClick();
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}
}

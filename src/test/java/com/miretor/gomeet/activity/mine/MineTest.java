/*
 * Tests the profile screens for a user logged in with role "3". setUp stores phone, password
 * "secret" and role through LoginServer2 and logs in as u3 through AppRun. TestServer.answer sets
 * a canned JSON reply for an endpoint path, and server.last returns the latest request recorded
 * for a path. Each test therefore sets replies, drives clicks and then reads back what was sent,
 * shown or stored. myInfo opens the profile and checks the name from the profile reply.
 * passwordScreen builds on it, and fill types the three password fields and submits.
 */
package com.miretor.gomeet.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alladex.gomeet.R;
import com.miretor.gomeet.AppRun;
import com.miretor.gomeet.TestServer;
import com.miretor.gomeet.activity.GuideNewActivity;
import com.miretor.gomeet.activity.userinfo.ModPwActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.service.LoginServer2;
import com.miretor.gomeet.utils.SavedSharedPreferences;
import com.miretor.gomeet.global.CodeContants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The "我的" tab's own jobs for a team leader: name, password, default sign mode, logging out. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	/**
	 * Application context used by every LoginServer2 read and write, so checks see what the
	 * screens stored.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void setUp() {
		server = TestServer.get();
		// The stored password "secret" is what the password tests later expect to be replaced or
		// left alone.
		new LoginServer2().saveUserInfo(app, "13800000003", "secret", "3", true);
		AppRun.logIn("3", "u3");
	}

	@Test
	public void anUnverifiedUserRenamesThemself() {
		// Replies are set before myInfo, because the profile loads as soon as it is set up.
		TestServer.answer("subcontractor/myinfo/updateContractNameV1", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"修改成功\"}}");
		// vailStatus "01" is the reply for which the profile shows "身份未验证" and makes the name row
		// clickable.
		TestServer.answer("subcontractor/myinfo/querySubcontractorV1", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\","
				+ "\"subcontractorInfo\":{\"contractName\":\"张建国\",\"contractPhone\":\"13800000003\",\"contractEmail\":\"\","
				+ "\"idimage\":\"\",\"vailStatus\":\"01\"}}}");
		// The profile reply is restored in finally so later tests do not inherit this one, even if
		// an assertion fails.
		try {
			MyInfoActivity info = myInfo();
			View name = info.findViewById(R.id.lin_user_info_name);
			assertTrue(AppRun.texts(info).contains("身份未验证"));
			assertTrue(name.isClickable());
			name.performClick();
			NameEditActivity edit = (NameEditActivity) AppRun.next(info);
			EditText field = (EditText) edit.findViewById(R.id.activity_natural_email);
			assertEquals("张建国", field.getText().toString());

			// The padding is there to show that the name is trimmed before it is sent.
			field.setText(" 张建华 ");
			// Save is found by its label, searching the whole window.
			View save = find(edit.getWindow().getDecorView(), "保存");
			assertNotNull(save);
			save.performClick();
			AppRun.run(1500);
			StandInServer.Request sent = server.last("subcontractor/myinfo/updateContractNameV1");
			assertEquals("POST", sent.method);
			assertEquals("张建华", sent.fields.get("contractName"));
			assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
			assertTrue(edit.isFinishing());
		} finally {
			TestServer.restore("subcontractor/myinfo/querySubcontractorV1");
		}
	}

	@Test
	public void aNewPasswordIsPostedAndRemembered() {
		TestServer.answer("subcontractor/myinfo/updatepassV1", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"密码修改成功\"}}");
		ModPwActivity screen = passwordScreen();
		fill(screen, "secret", "newpass1", "newpass1");
		AppRun.run(1500);

		StandInServer.Request sent = server.last("subcontractor/myinfo/updatepassV1");
		assertEquals("POST", sent.method);
		assertEquals("u3", sent.fields.get("subcontractorId"));
		assertEquals("3", sent.fields.get("roleId"));
		// Password fields travel Base64 encoded, so each is decoded before comparing.
		assertEquals("secret", decode(sent.fields.get("oldPassword")));
		assertEquals("newpass1", decode(sent.fields.get("newPassword")));
		assertEquals("newpass1", decode(sent.fields.get("confirmPassword")));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// After success the stored login password is the new one.
		assertEquals("newpass1", new LoginServer2().getUserInfo(app).get("password"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void mismatchedNewPasswordsAreNotPosted() {
		ModPwActivity screen = passwordScreen();
		// The last request is captured before submitting, so assertSame proves no new updatepassV1
		// request was recorded.
		StandInServer.Request before = server.last("subcontractor/myinfo/updatepassV1");
		fill(screen, "secret", "newpass1", "newpass2");
		AppRun.run(500);

		// The new password and its confirmation differ, so the screen shows a toast, posts
		// nothing, keeps the stored password and stays open.
		assertEquals("两次输入的新密码不一致，请检查", ShadowToast.getTextOfLatestToast());
		assertSame(before, server.last("subcontractor/myinfo/updatepassV1"));
		assertEquals("secret", new LoginServer2().getUserInfo(app).get("password"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void theDefaultSignModeIsShownAndChanged() {
		String mode = "subcontractor/myinfo/defaultSignMode";
		// signMode "02" selects the sign-only button, and payPerWork 200 is shown as "200.0".
		TestServer.answer(mode, "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\",\"signMode\":\"02\","
				+ "\"payPerWork\":200,\"workHours\":0,\"halfWorkHours\":0}}");
		SignSetting screen = Robolectric.buildActivity(SignSetting.class).setup().get();
		AppRun.run(1500);
		assertEquals("GET", server.last(mode).method);
		assertTrue(((RadioButton) screen.findViewById(R.id.mine_radiobtn_onlysign)).isChecked());
		assertEquals("200.0", ((EditText) screen.findViewById(R.id.et_moneyp)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.mine_setting_layout_pertime).getVisibility());

		// Sign-in-and-out reveals the per-time fields.
		screen.findViewById(R.id.mine_radiobtn_signinandout).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.mine_setting_layout_pertime).getVisibility());
		((EditText) screen.findViewById(R.id.et_pertime)).setText("8");
		((EditText) screen.findViewById(R.id.et_moneyp)).setText(".");
		// A lone "." is rejected before sending: the toast appears and the last request on the
		// endpoint is still the first GET.
		screen.findViewById(R.id.activity_signsetting_submit).performClick();
		assertEquals("请输入正确的数字", ShadowToast.getTextOfLatestToast());
		assertEquals("GET", server.last(mode).method);
		((EditText) screen.findViewById(R.id.et_moneyp)).setText("300");
		// The resubmit with valid numbers posts signMode "03" for sign-in-and-out, the typed pay
		// and hours, and halfWorkHours "0".
		screen.findViewById(R.id.activity_signsetting_submit).performClick();
		AppRun.run(1500);

		StandInServer.Request sent = server.last(mode);
		assertEquals("POST", sent.method);
		assertEquals("03", sent.fields.get("signMode"));
		assertEquals("300", sent.fields.get("payPerWork"));
		assertEquals("8", sent.fields.get("workHours"));
		assertEquals("0", sent.fields.get("halfWorkHours"));
		assertEquals("签到修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggingOutClearsTheStoredLoginAndOpensTheGuide() {
		MyInfoActivity info = myInfo();
		// Logging out starts the guide screen, closes the profile, and clears the login flags,
		// token, id, login type and stored password.
		info.findViewById(R.id.btn_exit).performClick();

		assertEquals(GuideNewActivity.class, AppRun.next(info).getClass());
		assertTrue(info.isFinishing());
		assertFalse(SavedSharedPreferences.getInstance().getLogin());
		assertFalse(User.getInstance().getLogin());
		assertEquals("", User.getInstance().getToken());
		assertEquals("", User.getInstance().getSubcontractorid());
		assertEquals(CodeContants.LOGIN_TYPE_LOGINNOT, User.getInstance().getLoginType());
		assertEquals("", new LoginServer2().getUserInfo(app).get("password"));
	}

	/** The profile as the "我的" tab opens it for a team leader. */
	private static MyInfoActivity myInfo() {
		// Opens the profile and waits for its reply, then checks the name it received.
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		AppRun.run(1500);
		assertTrue(AppRun.texts(info).contains("张建国"));
		return info;
	}

	/**
	 * Opened through the profile's password row, as a user reaches it.
	 */
	private static ModPwActivity passwordScreen() {
		MyInfoActivity info = myInfo();
		info.findViewById(R.id.rl_editwpass).performClick();
		return (ModPwActivity) AppRun.next(info);
	}

	/**
	 * Fields are set in the order current, new, confirm, and then submit is clicked.
	 */
	private static void fill(ModPwActivity screen, String old, String password, String again) {
		((EditText) screen.findViewById(R.id.mod_pw_current)).setText(old);
		((EditText) screen.findViewById(R.id.mod_pw_new)).setText(password);
		((EditText) screen.findViewById(R.id.mod_pw_confirm)).setText(again);
		screen.findViewById(R.id.tv_submit).performClick();
	}

	/**
	 * The MIME decoder also accepts line breaks inside the text, which the plain decoder rejects;
	 * the bytes are read with the platform default charset.
	 */
	private static String decode(String base64) {
		return new String(java.util.Base64.getMimeDecoder().decode(base64));
	}

	/**
	 * Depth-first search for a TextView whose whole text equals the given text, returning the
	 * first match in child order or null; hidden views are searched too.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

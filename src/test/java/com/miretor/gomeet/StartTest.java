/*
 * Drives the app from its launcher through the splash, the login guide, the login form and the
 * main screen's five tabs, while TestServer's StandInServer answers each API path from its copy of
 * the sample data. Each test reaches the main screen either through start(), which runs the splash
 * and follows the activity it starts, or through logIn, which sets the login answer for a role,
 * taps that role's guide button and submits the form. The answer files last the whole run, so
 * tests that swap one with TestServer.answer put the sample back with restore. Requests are
 * checked through server.last or through counts from TestServer.sent taken before and after an
 * action.
 */
package com.miretor.gomeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.alladex.gomeet.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.activity.GuideNewActivity;
import com.miretor.gomeet.activity.MainActivityByContra;
import com.miretor.gomeet.activity.SplashShowActivity;
import com.miretor.gomeet.fragment.AccountBookFra;
import com.miretor.gomeet.fragment.AccountBookFraAuthority;
import com.miretor.gomeet.fragment.BaseInfoFra;
import com.miretor.gomeet.fragment.BaseInfoFraAuthority;
import com.miretor.gomeet.fragment.HomeFraAuthory;
import com.miretor.gomeet.fragment.HomeFraNew;
import com.miretor.gomeet.fragment.HomeFraNewByCompany;
import com.miretor.gomeet.fragment.ManagersWorkerFra;
import com.miretor.gomeet.fragment.MyWorkerFra;
import com.miretor.gomeet.fragment.MyWorkerFraAuthority;
import com.miretor.gomeet.fragment.ReportFormFra;
import com.miretor.gomeet.login.LoginNewActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The program from its launcher, with the stand-in server answering from the sample data. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The one server for the whole run, so its request log also holds earlier tests' requests;
	 * checks read the latest request for a path, or compare counts.
	 */
	private StandInServer server;

	@Before
	public void setUp() {
		// Getting the server here, before any screen is built, sets the gomeet.server property
		// before the app's code can read its server setting.
		server = TestServer.get();
	}

	/**
	 * There is no logIn call, so the home tab is expected to be HomeFraNew with its empty-project
	 * text, and the add-worker button leads to the guide instead of a feature screen.
	 */
	@Test
	public void withoutALoginTheMainScreenSendsAFeatureToTheLoginGuide() {
		MainActivityByContra main = start();
		assertEquals(HomeFraNew.class, tab(main, 0).getClass());
		assertTrue(AppRun.texts(main).contains("暂无项目"));

		main.findViewById(R.id.rel_addworker).performClick();
		// AppRun.next builds the activity from the intent the main screen started last, so its
		// class shows where the click led.
		assertEquals(GuideNewActivity.class, AppRun.next(main).getClass());
	}

	@Test
	public void eachRoleLogsInToItsFiveTabsWithTheServersData() {
		// One row per role: the guide button, the roleId the login answer carries, the fragment
		// class expected on each of the five tabs, and one text each tab must show once its
		// requests are answered.
		Object[][] roles = {
				{ R.id.btn_login_company, "2",
						new Class<?>[] { HomeFraNewByCompany.class, ManagersWorkerFra.class, AccountBookFra.class,
								ReportFormFra.class, BaseInfoFra.class },
						new String[] { "2个", "王强", "项目经理：张建国", "65%", "宏达建设集团有限公司" } },
				{ R.id.btn_login_contractor, "3",
						new Class<?>[] { HomeFraNew.class, MyWorkerFra.class, AccountBookFra.class,
								ReportFormFra.class, BaseInfoFra.class },
						new String[] { "2个", "滨江花苑3号楼", "上级：宏达建设集团有限公司", "65%", "张建国" } },
				{ R.id.btn_login_child, "6",
						new Class<?>[] { HomeFraAuthory.class, MyWorkerFraAuthority.class,
								AccountBookFraAuthority.class, ReportFormFra.class, BaseInfoFraAuthority.class },
						new String[] { "2个", "阳光花园一期", "上级：宏达建设集团有限公司", "65%", "李娜" } } };
		for (Object[] role : roles) {
			// logIn rewrites the loginV4 answer for each role, so the three logins can run one
			// after another in one test.
			MainActivityByContra main = logIn((Integer) role[0], (String) role[1], "secret");
			Class<?>[] fragments = (Class<?>[]) role[2];
			String[] shown = (String[]) role[3];
			for (int i = 0; i < 5; i++) {
				MainActivityByContra.fragmentTabHost.setCurrentTab(i);
				// The 1500 ms lets the tab's requests be answered before its texts are read;
				// AppRun.run idles the main looper in 50 ms steps.
				AppRun.run(1500);
				assertEquals(fragments[i], tab(main, i).getClass());
				List<String> texts = AppRun.texts(main);
				// The message carries the roleId, the tab index and every visible text, so a
				// failure shows which tab failed and what it showed.
				assertTrue(role[1] + "/" + i + " " + texts, texts.contains(shown[i]));
			}
		}
	}

	@Test
	public void theReportPagesLoadWhenSwipedToAndAFailedRefreshEmptiesTheAttendanceBoard() {
		// The contractor's report tab is index 3; its ViewPager's page 0 holds the attendance
		// list.
		MainActivityByContra main = logIn(R.id.btn_login_contractor, "3", "secret");
		MainActivityByContra.fragmentTabHost.setCurrentTab(3);
		AppRun.run(1500);
		ViewPager pages = (ViewPager) main.findViewById(R.id.info_viewpager);
		// The inner ListView of the pull-to-refresh view holds the rows, and the same reference is
		// read again after the failed refresh.
		ListView attendance = ((PullToRefreshListView) pages.getChildAt(0).findViewById(R.id.lv_listview))
				.getRefreshableView();
		assertTrue(AppRun.shows(attendance, "阳光花园一期"));

		// The count is taken before the swipe because sent counts every request since the server
		// started; if it is 4 now, the swipe must make it exactly 5.
		int cost = TestServer.sent("payoff/subcontr/queryCostKanBanV3");
		pages.setCurrentItem(1);
		AppRun.run(1500);
		assertEquals(cost + 1, TestServer.sent("payoff/subcontr/queryCostKanBanV3"));
		int board = TestServer.sent("attendance/attendanceKanBoard");
		pages.setCurrentItem(0);
		AppRun.run(1500);
		// Swiping back to page 0 must request the attendance board once more.
		assertEquals(board + 1, TestServer.sent("attendance/attendanceKanBoard"));

		// A body that is not JSON makes the pulled refresh fail; after it the board must no longer
		// show the project.
		TestServer.answer("attendance/attendanceKanBoard", "not json");
		AppRun.pull(pages.getChildAt(0).findViewById(R.id.lv_listview));
		AppRun.run(1500);
		// Restored before the assertion, so a failing assertion still leaves the sample answer for
		// later tests.
		TestServer.restore("attendance/attendanceKanBoard");
		assertFalse(AppRun.shows(attendance, "阳光花园一期"));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndStaysOnTheLogin() {
		// respCode "0" with a message: the login screen should toast the message, stay open and
		// start nothing.
		TestServer.answer("subcontractor/loginV4", "{\"respCode\":\"0\",\"entry\":{\"respMsg\":\"密码错误\"}}");
		Activity guide = Robolectric.setupActivity(GuideNewActivity.class);
		guide.findViewById(R.id.btn_login_contractor).performClick();
		LoginNewActivity login = (LoginNewActivity) AppRun.next(guide);
		submit(login, "wrong");

		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// A null from AppRun.next means the login screen started no activity.
		assertNull(AppRun.next(login));
	}

	@Test
	public void anAnswerOfMinus99SendsTheUserToTheLoginGuide() {
		// Only the login this leaves stored matters here; the main screen it opens is not used.
		logIn(R.id.btn_login_contractor, "3", "secret");
		TestServer.answer("subcontractor/myinfo/querySubcontractorV1",
				"{\"respCode\":\"-99\",\"entry\":{\"respMsg\":\"请重新登录\"}}");
		// The finally block puts the sample answer back even if an assertion fails, since the
		// answer files are shared by the whole run.
		try {
			MainActivityByContra main = start();
			// Tab 4 is where the user-info request goes out; its -99 answer should end the main
			// screen and open the guide.
			MainActivityByContra.fragmentTabHost.setCurrentTab(4);
			AppRun.run(1500);

			assertEquals(GuideNewActivity.class, AppRun.next(main).getClass());
			assertTrue(main.isFinishing());
		} finally {
			TestServer.restore("subcontractor/myinfo/querySubcontractorV1");
		}
	}

	@Test
	public void aStoredLoginIsUsedOnTheNextStart() {
		// logIn stores the company role's login; the fresh start from the launcher must pick it
		// up.
		logIn(R.id.btn_login_company, "2", "secret");

		MainActivityByContra main = start();
		assertEquals(HomeFraNewByCompany.class, tab(main, 0).getClass());
		StandInServer.Request sent = server.last("home/remindV2");
		// The login answer built in logIn gives userId "u" plus the roleId, so roleId "2" yields
		// "u2", which the remind request must carry.
		assertEquals("u2", sent.fields.get("userId"));
		assertEquals("2", sent.fields.get("roleId"));
	}

	/** The launcher as Android starts it; the splash leads to the main screen. */
	private MainActivityByContra start() {
		// An intent like the launcher's, so the splash runs its normal start path.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(SplashShowActivity.class, launch).setup().get();
		// The 2500 ms gives the splash time to start the next screen before AppRun.next looks for
		// it.
		AppRun.run(2500);
		MainActivityByContra main = (MainActivityByContra) AppRun.next(splash);
		AppRun.run(1000);
		return main;
	}

	/** Logs in from the guide with the role's button; the server answers with that role. */
	private MainActivityByContra logIn(int roleButton, String roleId, String password) {
		// A successful login answer whose userId is "u" followed by the roleId, e.g. "u3" for
		// roleId "3", with the token and bind id the app stores.
		TestServer.answer("subcontractor/loginV4", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"登录成功\",\"userId\":\"u"
				+ roleId + "\",\"roleId\":\"" + roleId + "\",\"token\":\"t\",\"bindId\":\"b\"}}");
		Activity guide = Robolectric.setupActivity(GuideNewActivity.class);
		guide.findViewById(roleButton).performClick();
		LoginNewActivity login = (LoginNewActivity) AppRun.next(guide);
		// The guide hands the role to the login screen under the extra key "rodeId", spelled as
		// the code reads it.
		assertEquals(roleId, login.getIntent().getStringExtra("rodeId"));
		submit(login, password);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The login request must carry the role the guide button chose.
		assertEquals(roleId, server.last("subcontractor/loginV4").fields.get("roleId"));
		MainActivityByContra main = (MainActivityByContra) AppRun.next(login);
		AppRun.run(1000);
		return main;
	}

	private static void submit(LoginNewActivity login, String password) {
		((EditText) login.findViewById(R.id.ce_name)).setText("13800000003");
		((EditText) login.findViewById(R.id.ce_pwd)).setText(password);
		// Submitting with the fields filled; the 1500 ms run lets the login answer and its toast
		// arrive before callers check them.
		login.findViewById(R.id.tv_submit).performClick();
		AppRun.run(1500);
	}

	private static Fragment tab(MainActivityByContra main, int index) {
		// Checks that the tab host is on the expected tab before returning the fragment in
		// R.id.maincontent, so a fragment left over from another tab can't pass.
		assertEquals(index, MainActivityByContra.fragmentTabHost.getCurrentTab());
		return main.getSupportFragmentManager().findFragmentById(R.id.maincontent);
	}
}

/*
 * Tests the company main screen's tab 1, which lists project managers with their projects and
 * sends attendance for chosen dates. openManagers builds the main activity and switches to tab 1,
 * so each test starts from the loaded list. The first test checks the header images: the default
 * portrait for an empty photo path and an image-load request for a set one. The second checks that
 * picked dates hold across a switch away from the tab and back, and that an end date before the
 * start is refused. tearDown restores the managers answer, which the first test overrides.
 */
package com.miretor.gomeet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alladex.gomeet.R;
import com.bumptech.glide.request.Request;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.AppRun;
import com.miretor.gomeet.TestServer;
import com.miretor.gomeet.activity.MainActivityByContra;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** A company's tab 1: its project managers with their projects, and the attendance sent to them. */
@RunWith(RobolectricTestRunner.class)
public class ManagersWorkerFraTest {

	private static final String MANAGERS = "company/register/querySubAndProjectV1";
	private static final String PUSH = "company/supplier/pushAttendance";

	private StandInServer server;

	@Before
	public void setUp() {
		server = TestServer.get();
		AppRun.logIn("2", "u2");
	}

	@After
	public void tearDown() {
		TestServer.restore(MANAGERS);
	}

	@Test
	public void aManagerWithoutProjectsShowsHisPhoto() {
		// The first manager has an empty idImage but one project; the second has a photo path but
		// an empty project list.
		TestServer.answer(MANAGERS, "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\",\"result\":["
				+ "{\"subId\":\"3001\",\"contractName\":\"张建国\",\"idImage\":\"\",\"projectList\":["
				+ "{\"projectId\":\"1001\",\"projectName\":\"阳光花园一期\"}]},"
				+ "{\"subId\":\"3003\",\"contractName\":\"李娜\",\"idImage\":\"head/3003.jpg\",\"projectList\":[]}]}}");
		ListView managers = openManagers();

		ImageView none = (ImageView) AppRun.row(managers, "张建国").findViewById(R.id.iv_header);
		assertEquals(R.drawable.icon_portrait_big_new, shadowOf(none.getDrawable()).getCreatedFromResId());
		ImageView photo = (ImageView) AppRun.row(managers, "李娜").findViewById(R.id.iv_header);
		// Glide stores its request as the ImageView's tag, so a Request tag shows a load was
		// started for the photo path.
		assertTrue(photo.getTag() instanceof Request);
	}

	@Test
	public void attendanceIsSentForTheChosenDatesAlsoAfterAReturnToTheTab() {
		TestServer.answer(PUSH, "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\"}}");
		ListView managers = openManagers();
		MainActivityByContra main = (MainActivityByContra) managers.getContext();
		AppRun.row(managers, "阳光花园一期").findViewById(R.id.cb_manager_item).performClick();
		main.findViewById(R.id.btn_send_attend_detail).performClick();
		// The month argument is zero-based as in DatePicker, so 2 is the third month, which makes
		// day 31 valid; it is sent as month 03.
		AppRun.pickDate(main.findViewById(R.id.contra_tvbtn_datastart), 2026, 2, 1);
		AppRun.pickDate(main.findViewById(R.id.contra_tvbtn_dataend), 2026, 2, 31);

		// Switching to tab 2 and back must keep the dates picked earlier in force.
		MainActivityByContra.fragmentTabHost.setCurrentTab(2);
		AppRun.run(1000);
		MainActivityByContra.fragmentTabHost.setCurrentTab(1);
		AppRun.run(1500);
		AppRun.row(managers, "阳光花园一期").findViewById(R.id.cb_manager_item).performClick();
		// Only the start date is picked again. The end date sent must still be day 31, picked
		// before leaving the tab.
		AppRun.pickDate(main.findViewById(R.id.contra_tvbtn_datastart), 2026, 2, 5);
		main.findViewById(R.id.tvbtn_contra_comf_rightcomf).performClick();
		AppRun.run(1500);
		StandInServer.Request sent = server.last(PUSH);
		assertEquals("2026-03-05", sent.fields.get("startTime"));
		assertEquals("2026-03-31", sent.fields.get("endTime"));
		assertEquals("推送考勤成功", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.btn_send_attend_detail).performClick();
		// An end on day 2 before the start on day 5 must be refused with a toast.
		AppRun.pickDate(main.findViewById(R.id.contra_tvbtn_dataend), 2026, 2, 2);
		main.findViewById(R.id.tvbtn_contra_comf_rightcomf).performClick();
		AppRun.run(500);
		assertEquals("日期选择有误", ShadowToast.getTextOfLatestToast());
		// assertSame shows the last push request is still the earlier one, so the refused range
		// sent nothing.
		assertSame(sent, server.last(PUSH));
	}

	/** The company's main screen on tab 1, with its managers loaded. */
	private static ListView openManagers() {
		MainActivityByContra main = Robolectric.buildActivity(MainActivityByContra.class).setup().get();
		AppRun.run(1000);
		MainActivityByContra.fragmentTabHost.setCurrentTab(1);
		AppRun.run(1500);
		View list = main.findViewById(R.id.fra_managers_lv);
		return ((PullToRefreshListView) list).getRefreshableView();
	}
}

/*
 * Opens the attendance records screen through the home tab's tile, logged in as role "3", with
 * day() as the server's answer. The first test checks the request fields and the day's figures. It
 * checks that the nested 木工班 is listed and 钢筋班 is not, steps back a day for the isToday "0"
 * layout, and opens 木工班's detail screen from its row. The second test taps both forward buttons on
 * today and expects two refusal toasts and no new request.
 */
package com.miretor.gomeet.activity.attend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.alladex.gomeet.R;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.miretor.gomeet.AppRun;
import com.miretor.gomeet.TestServer;
import com.miretor.gomeet.activity.MainActivityByContra;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** "考勤记录" on the home tab: each project's attendance for a day, today first. */
@RunWith(RobolectricTestRunner.class)
public class AttendRecordsTest {

	/**
	 * Path under /gomeet/webapi/ that both the answers and the sent() count refer to.
	 */
	private static final String PATH = "attendance/subcontractor/queryAttendBySignSubV4";

	private StandInServer server;

	@Before
	public void setUp() {
		server = TestServer.get();
		// Runs before any screen is built, so the requests carry roleId "3" and currId "s3".
		AppRun.logIn("3", "s3");
	}

	@Test
	public void todaysAndThePreviousDaysAttendanceAreShownByProject() {
		TestServer.answer(PATH, day("1"));
		AttendSignInStoryNewByContraActivity records = openFromHome();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());

		StandInServer.Request sent = server.last(PATH);
		assertEquals(today, sent.fields.get("signDate"));
		assertEquals("3", sent.fields.get("roleId"));
		assertEquals("s3", sent.fields.get("currId"));
		List<String> texts = AppRun.texts(records);
		// Figures taken from day("1"), including the project's totals and its own team's name.
		for (String shown : new String[] { today, "滨江花苑3号楼", "20人", "15人", "14人天", "12人", "现场人数", "张建国班组" }) {
			assertTrue(shown + " " + texts, texts.contains(shown));
		}
		ExpandableListView list = ((PullToRefreshExpandableListView) records
				.findViewById(R.id.main_expandablelistview)).getRefreshableView();
		// texts() only sees child views that exist, so the list is scrolled to its end to lay out
		// the lower rows first.
		list.setSelection(list.getCount() - 1);
		AppRun.run(100);
		texts = AppRun.texts(records);
		assertTrue(texts.toString(), texts.contains("木工班"));
		assertTrue(texts.toString(), !texts.contains("钢筋班"));

		// Replaced before the tap so that the previous day's request gets the "0" layout.
		TestServer.answer(PATH, day("0"));
		records.findViewById(R.id.btn_tv_sign_in_still_date_left).performClick();
		AppRun.run(1500);
		Calendar before = Calendar.getInstance();
		before.add(Calendar.DATE, -1);
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(before.getTime());
		assertEquals(yesterday, server.last(PATH).fields.get("signDate"));
		texts = AppRun.texts(records);
		assertTrue(texts.toString(), texts.contains(yesterday));
		assertTrue(texts.toString(), texts.contains("人均在场时间"));
		assertTrue(texts.toString(), texts.contains("9小时"));

		// Group 0, child 1 gives a flat position; adding the header count gives the adapter
		// position, and subtracting the first visible position finds the on-screen child. Example:
		// flat 2 with one header gives row 3.
		int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1))
				+ list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, 0);
		Intent opened = shadowOf(records).getNextStartedActivity();
		assertEquals(TeamAttendStoDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The extras must be 木工班's own ids and the day being shown, not the parent team's.
		assertEquals("p2", opened.getStringExtra("projectId"));
		assertEquals("s4", opened.getStringExtra("subId"));
		assertEquals("木工班", opened.getStringExtra("subName"));
		assertEquals(yesterday, opened.getStringExtra("signDate"));

		// Set before the detail screen is built, because it requests on creation.
		TestServer.answer("attendance/queryWorkerAttendanceGroupSub", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\","
				+ "\"result\":[{\"name\":\"王强\",\"workerId\":\"w1\",\"realSignCount\":\"1\",\"avgTime\":\"8.5\"}]}}");
		TeamAttendStoDetailActivity team = Robolectric.buildActivity(TeamAttendStoDetailActivity.class, opened).setup().get();
		AppRun.run(1500);
		texts = AppRun.texts(team);
		assertTrue(texts.toString(), texts.contains("王强") && texts.contains("8.5小时"));
	}

	@Test
	public void aDayAfterTodayIsRefusedWithoutAsking() {
		TestServer.answer(PATH, day("1"));
		AttendSignInStoryNewByContraActivity records = openFromHome();
		// The count before the taps; no request may be added after it.
		int asked = sent();

		records.findViewById(R.id.btn_tv_sign_in_still_date_right).performClick();
		records.findViewById(R.id.btn_tv_sign_in_still_datemonth_right).performClick();
		AppRun.run(500);

		assertEquals("选择日期不能大于当天日期", ShadowToast.getTextOfLatestToast());
		// Two toasts, one for each forward button.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(asked, sent());
	}

	/**
	 * Matches by path suffix, so it counts only this endpoint's requests over the whole run.
	 */
	private int sent() {
		int count = 0;
		for (StandInServer.Request request : server.requests()) {
			count += request.path.endsWith(PATH) ? 1 : 0;
		}
		return count;
	}

	/** The home tab's tile, as a logged-in contractor taps it. */
	private static AttendSignInStoryNewByContraActivity openFromHome() {
		// An empty Intent is enough; the home screen relies on the stored login.
		MainActivityByContra main = Robolectric.buildActivity(MainActivityByContra.class, new Intent()).setup().get();
		AppRun.run(1000);
		main.findViewById(R.id.rel_signattend).performClick();
		// next() builds whatever activity the tile tap started; the cast fails if it started a
		// different screen.
		AttendSignInStoryNewByContraActivity records = (AttendSignInStoryNewByContraActivity) AppRun.next(main);
		AppRun.run(1500);
		return records;
	}

	/**
	 * One project: its own team (20 on the rota), a sub-team 木工班 and, below it, a team with nobody
	 * on the rota (not listed). isToday "1" gives people on site, "0" the average hours.
	 */
	private static String day(String isToday) {
		// The nested "childrenSubprojects" give three levels; the innermost has rotaCount "0",
		// which the first test expects to stay unlisted.
		return "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\",\"isToday\":\"" + isToday + "\",\"result\":[{"
				+ "\"total\":{\"projectName\":\"滨江花苑3号楼\",\"rotaTotalCount\":\"20\",\"attTotalCount\":\"15\","
				+ "\"realTotalCount\":\"14\",\"inProjectTotalCount\":\"12\",\"avgTotalTime\":\"8.5\"},"
				+ "\"sub\":[{\"projectId\":\"p1\",\"projectName\":\"滨江花苑3号楼\",\"subcontractorId\":\"s3\","
				+ "\"contractName\":\"张建国班组\",\"rotaCount\":\"12\",\"attCount\":\"9\",\"realCount\":\"9\","
				+ "\"inProjectCount\":\"7\",\"avgTime\":\"8\",\"projectScope\":\"主体结构\",\"childrenSubprojects\":[{"
				+ "\"projectId\":\"p2\",\"projectName\":\"滨江花苑3号楼\",\"subcontractorId\":\"s4\","
				+ "\"contractName\":\"木工班\",\"rotaCount\":\"8\",\"attCount\":\"6\",\"realCount\":\"5\","
				+ "\"inProjectCount\":\"5\",\"avgTime\":\"9\",\"childrenSubprojects\":[{\"projectId\":\"p3\","
				+ "\"contractName\":\"钢筋班\",\"rotaCount\":\"0\"}]}]}]}]}}";
	}
}

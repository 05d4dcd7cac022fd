/*
 * Opens a worker's attendance calendar from the detail screen for the current month. The list
 * endpoint answers with one project and a count of two projects on the 15th. The test checks the
 * request fields, the labels shown and that tapping the 15th's cell starts the sign-in detail with
 * date, worker id and name. It also checks that the previous-month button requests and shows the
 * month before. Expected values come from the same clock the screen reads, so the test holds in
 * any month.
 */
package com.miretor.gomeet.activity.myworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.alladex.gomeet.R;
import com.miretor.gomeet.AppRun;
import com.miretor.gomeet.TestServer;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** "查出勤" on a worker's details: the month's calendar with the days worked, and its projects. */
@RunWith(RobolectricTestRunner.class)
public class WorkerAttendCalendarTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = TestServer.get();
		WorkerScreens.logInContractor();
	}

	@Test
	public void theMonthShowsTheDaysWorkedAndADayOpensItsSignIns() {
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added; month 3 then formats as "03" in yyyyMM.
		int month = now.get(Calendar.MONTH) + 1;
		String yyyyMM = String.format("%d%02d", year, month);
		String day15 = String.format("%d-%02d-15", year, month);
		TestServer.answer("attendance/worker/listV3", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\","
				+ "\"projectList\":[{\"projectId\":\"p1\",\"projectName\":\"滨江花苑3号楼\",\"eatt\":\"12\","
				+ "\"hatt\":\"10.5\",\"avgTime\":\"8.5\"}],"
				+ "\"projectCountList\":[{\"signDate\":\"" + day15 + "\",\"projectCount\":\"2\"}]}}");
		WorkerDetailActivityNew detail = WorkerScreens.openDetail();
		detail.findViewById(R.id.lin_attend).performClick();
		WorkerAttendCalenDarActivity calendar = (WorkerAttendCalenDarActivity) AppRun.next(detail);
		AppRun.run(1500);

		StandInServer.Request sent = server.last("attendance/worker/listV3");
		assertEquals("w2", sent.fields.get("workerId"));
		assertEquals("s3", sent.fields.get("subcontractorId"));
		assertEquals(yyyyMM, sent.fields.get("month"));
		List<String> texts = AppRun.texts(calendar);
		for (String shown : new String[] { year + "年" + month + "月", "2个项目", "滨江花苑3号楼", "12天", "10.5人天",
				"8.5小时" }) {
			assertTrue(shown + " " + texts, texts.contains(shown));
		}

		GridView days = (GridView) calendar.findViewById(R.id.gv_signin_calendar);
		Calendar first = Calendar.getInstance();
		first.clear();
		first.set(year, month - 1, 1);
		// This assumes a Sunday-first grid with one blank cell per weekday before the 1st, so day
		// 15 sits 14 cells after day 1; a month starting on Wednesday (4) puts the 15th at 4 - 1 +
		// 14 = 17.
		int cell15 = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + 14;
		// The position is also passed as the item id.
		days.performItemClick(days.getChildAt(cell15), cell15, cell15);
		Intent opened = shadowOf(calendar).getNextStartedActivity();
		assertEquals(WorkerAttendSignDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(day15, opened.getStringExtra("date"));
		assertEquals("w2", opened.getStringExtra("workerId"));
		assertEquals("王五", opened.getStringExtra("name"));

		calendar.findViewById(R.id.btnPreMonth).performClick();
		AppRun.run(1500);
		Calendar before = Calendar.getInstance();
		before.clear();
		// Calendar is lenient, so month - 2 of -1 in January rolls over to December of the year
		// before.
		before.set(year, month - 2, 1);
		assertEquals(String.format("%d%02d", before.get(Calendar.YEAR), before.get(Calendar.MONTH) + 1),
				server.last("attendance/worker/listV3").fields.get("month"));
		assertTrue(AppRun.texts(calendar)
				.contains(before.get(Calendar.YEAR) + "年" + (before.get(Calendar.MONTH) + 1) + "月"));
	}
}

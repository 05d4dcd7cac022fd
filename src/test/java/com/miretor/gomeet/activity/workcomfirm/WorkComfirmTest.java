package com.miretor.gomeet.activity.workcomfirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alladex.gomeet.R;
import com.miretor.gomeet.AppRun;
import com.miretor.gomeet.TestServer;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * 工作确认: the team leader picks a project and a closing date, enters each chosen worker's pay for
 * the piecework, and saves the confirmation bill from its detail screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class WorkComfirmTest {

	private StandInServer server;
	/**
	 * Set to 200 days ago, so it falls before every worker date scripted in setUp.
	 */
	private String projectStart;
	/**
	 * The closing date, 3 days ago. It is picked in the date dialog, sent as endTime, and ends the
	 * period shown on the bill.
	 */
	private String endDate;

	@Before
	public void setUp() {
		server = TestServer.get();
		// The login has to be in place before any screen is built, because the screens' requests
		// run as this user.
		AppRun.logIn("3", "u3");
		projectStart = daysAgo(200);
		endDate = daysAgo(3);
		// One project, p1. The spinner puts a prompt at index 0, so p1 is at index 1.
		TestServer.answer("project/queryProjectBySubcontractorIdV1",
				"{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\",\"result\":["
						+ "{\"projectId\":\"p1\",\"projectName\":\"滨江花苑3号楼\",\"startTimeStr\":\"" + projectStart + "\"}]}}");
		// w1 has an earlier period ending 60 days ago; w2 has only a create time 90 days ago. The
		// tests expect w1's new period to start at that old end, daysAgo(60).
		TestServer.answer("workload/queryWorkerInWorkloadV2",
				"{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\",\"result\":["
						+ "{\"name\":\"王强\",\"workerId\":\"w1\"},{\"name\":\"李明\",\"workerId\":\"w2\"}],"
						+ "\"time\":[{\"workerId\":\"w1\",\"createTimeStr\":\"" + projectStart + "\",\"endTimeStr\":\""
						+ daysAgo(60) + "\"},{\"workerId\":\"w2\",\"createTimeStr\":\"" + daysAgo(90) + "\"}]}}");
		// Its respMsg is the text the save test expects to see as a toast.
		TestServer.answer("workload/insertWorkloadNew", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"确认成功\"}}");
	}

	@Test
	public void aPieceworkBillIsConfirmedForTheChosenWorkersWithTheirPay() throws Exception {
		WorkComfirmActivity screen = piecework();
		// Only checked rows count. w1 gets 3000 and a remark and is checked; w2 gets 800 but stays
		// unchecked, so the total reads 3000, not 3800.
		View wang = row(screen, "王强");
		((EditText) wang.findViewById(R.id.et_list_workcomf_mpay)).setText("3000");
		((EditText) wang.findViewById(R.id.et_list_workcomf_remarks)).setText("含加班");
		wang.findViewById(R.id.cb_list_workcomf_check).performClick();
		((EditText) row(screen, "李明").findViewById(R.id.et_list_workcomf_mpay)).setText("800");
		assertEquals("总共应付3000元", text(screen, R.id.tv_work_comf_moneytotal));

		// Checking opens the bill detail; AppRun.next returns the activity that was started.
		screen.findViewById(R.id.tvbtn_work_comf_checkcomf).performClick();
		ComfBillDetailActivity detail = (ComfBillDetailActivity) AppRun.next(screen);
		// Lets the detail screen finish filling its views before they are read.
		AppRun.run(200);
		List<String> shown = AppRun.texts(detail);
		// Only the checked worker appears, with a period running from its previous end (60 days
		// ago) to the chosen closing date.
		assertTrue(shown.toString(), shown.contains("滨江花苑3号楼") && shown.contains("总共应付3000元")
				&& shown.contains("王强") && shown.contains("确认工资   3000元")
				&& shown.contains(daysAgo(60) + "至" + endDate) && !shown.contains("李明"));
		// The same bill in the confirm path's other detail screen.
		ComfBillDetailActivityTemp same = Robolectric.buildActivity(ComfBillDetailActivityTemp.class,
				new Intent(detail.getIntent()).putExtra("wherefrom", "WorkComfAct")).setup().get();
		// The second detail screen gets a copy of the same intent plus a wherefrom extra, and must
		// show the same worker, pay and total.
		assertTrue(AppRun.texts(same).containsAll(Arrays.asList("王强", "确认工资   3000元", "总共应付3000元")));

		// Saving posts the bill; the wait covers the request and the toast.
		detail.findViewById(R.id.tvbtn_workhisbill_savedir).performClick();
		AppRun.run(1500);
		assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
		// After a successful save the detail screen closes itself.
		assertTrue(detail.isFinishing());
		StandInServer.Request sent = server.last("workload/insertWorkloadNew");
		// workerIds ends with a comma after every id, so one worker gives "w1,".
		assertEquals("w1,", sent.fields.get("workerIds"));
		JSONObject bill = new JSONObject(sent.fields.get("JSONStr"));
		// The by-sum path sends loadtype "02", with the total in paynum and the count of checked
		// workers in workernum.
		assertEquals("02", bill.getString("loadtype"));
		assertEquals("p1", bill.getString("projectId"));
		assertEquals("3000", bill.getString("paynum"));
		assertEquals("1", bill.getString("workernum"));
		assertEquals(endDate, bill.getString("endTime"));
		// workerList arrives as a JSON string inside JSONStr, so it is parsed a second time.
		JSONArray workers = new JSONArray(bill.getString("workerList"));
		assertEquals(1, workers.length());
		assertEquals("w1", workers.getJSONObject(0).getString("workerId"));
		assertEquals("3000", workers.getJSONObject(0).getString("payconfirm"));
		assertEquals("含加班", workers.getJSONObject(0).getString("confirmmark"));
		// Each worker's startTime is the end of that worker's previous period, not the project
		// start.
		assertEquals(daysAgo(60), workers.getJSONObject(0).getString("startTime"));
	}

	/**
	 * Pay entered on an unchecked row is not enough to make a bill.
	 */
	@Test
	public void withNoWorkerChosenNoBillIsMade() {
		WorkComfirmActivity screen = piecework();
		((EditText) row(screen, "王强").findViewById(R.id.et_list_workcomf_mpay)).setText("3000");

		screen.findViewById(R.id.tvbtn_work_comf_checkcomf).performClick();
		assertEquals("请选择数据", ShadowToast.getTextOfLatestToast());
		// Nothing is started, so AppRun.next finds no next activity.
		assertNull(AppRun.next(screen));
	}

	@Test
	public void hourlyPayCountsPartHours() {
		// One sign-in day for w1 with earlyTime 0 and lateTime 9000000. In milliseconds that is
		// 9000000 / 3600000 = 2.5 hours, and at a rate of 10 the pay is 25, which shows that part
		// hours are not rounded away.
		TestServer.answer("attendance/queryWorkloadAttendance", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\","
				+ "\"projecStartTime\":\"" + projectStart + "\",\"workloadLastTime\":{},\"result\":[{\"workerId\":\"w1\","
				+ "\"name\":\"王强\",\"signList\":[{\"signDateStr\":\"" + endDate + "\",\"earlyTime\":0,\"lateTime\":9000000}]}]}}");
		WorkComfirmActivity screen = piecework();
		// Switches the screen from by-sum to by-time before the hourly rate is entered.
		screen.findViewById(R.id.tvbtn_work_comf_bytime).performClick();
		((EditText) screen.findViewById(R.id.workconf_et_moneyhour)).setText("10");
		// Confirming asks for attendance and lists each worker with the pay worked out from the
		// rate.
		screen.findViewById(R.id.tvbtn_work_comf_rightcomf).performClick();
		AppRun.run(1500);
		List<String> shown = AppRun.texts(screen);
		assertTrue(shown.toString(), shown.contains("王强") && shown.contains("应付25元"));
	}

	/** The confirmation screen with project 滨江花苑3号楼, the closing date and its piecework list. */
	private WorkComfirmActivity piecework() {
		WorkComfirmActivity screen = Robolectric.buildActivity(WorkComfirmActivity.class).setup().get();
		// Waits for the project list request to come back and fill the spinner.
		AppRun.run(1500);
		Spinner projects = (Spinner) screen.findViewById(R.id.work_comf_spinner_project);
		// Index 0 is the prompt entry, so selecting index 1 picks the first real project.
		assertEquals("请选择项目", projects.getAdapter().getItem(0));
		projects.setSelection(1);
		AppRun.run(100);
		// Opens the date picker; the latest dialog is the one it shows.
		screen.findViewById(R.id.word_comf_tvbtn_dataend).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		String[] ymd = endDate.split("-");
		// DatePicker months count from zero, so the month taken from the yyyy-MM-dd string is
		// lowered by one.
		picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.run(100);
		// The picked date is written back on the button in the same yyyy-MM-dd form.
		assertEquals(endDate, text(screen, R.id.word_comf_tvbtn_dataend));

		// Loads the piecework list. The request has to carry the selected project and closing
		// date, which the next lines check.
		screen.findViewById(R.id.tvbtn_work_comf_bysum).performClick();
		AppRun.run(1500);
		StandInServer.Request asked = server.last("workload/queryWorkerInWorkloadV2");
		assertEquals("p1", asked.fields.get("projectId"));
		assertEquals(endDate, asked.fields.get("endTime"));
		return screen;
	}

	/**
	 * Searches only the ListView's child views, i.e. the rows it has laid out, and matches the
	 * whole name text exactly.
	 */
	private static View row(Activity screen, String name) {
		ListView rows = (ListView) screen.findViewById(R.id.work_comf_listviewbysum);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.tv_list_workcomf_name)).getText().toString())) {
				return row;
			}
		}
		// When no row matches, the failure lists every text on the screen to show what was there
		// instead.
		throw new AssertionError("no row for " + name + " in " + AppRun.texts(screen));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Uses the default time zone and calendar; yyyy-MM-dd is the form the screen shows and the
	 * form piecework() splits on "-".
	 */
	private static String daysAgo(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -days);
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}
}

/*
 * Walks the record-work flow from its start screen, through worker choice, to the bill and detail
 * screens, against canned answers for projects, workers, attendance and the insert. It checks both
 * the amounts shown and the fields posted. setUp sets dates relative to today, so the end date (10
 * days back) is after the first project's start (300 days back) but before the second's (5 days
 * back). Two tests post a bill, one by quantity for contract work and one by attendance days for
 * day work. The third checks that no worker query goes out without a project, or with an end date
 * before the project start.
 */
package com.miretor.gomeet.activity.recordwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alladex.gomeet.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.AppRun;
import com.miretor.gomeet.TestServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * 记工 as the home tile opens it: a project and an end date, the workers to record, the bill (包工 by
 * quantity × unit price, 点工 by attendance days × day rate), and the bill posted to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordWorkTest {

	private StandInServer server;
	private String projectStart;
	private String endDate;

	@Before
	public void setUp() {
		server = TestServer.get();
		AppRun.logIn("3", "u3");
		// Dates relative to today keep the checks independent of the day the tests run; the same
		// strings are compared with what the screens send.
		projectStart = daysAgo(300);
		endDate = daysAgo(10);
		TestServer.answer("project/subcontractor/queryProjectBySubcontractorIdV2",
				"{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\",\"result\":["
						+ "{\"projectId\":\"p1\",\"projectName\":\"滨江花苑3号楼\",\"startTimeStr\":\"" + projectStart + "\"},"
						+ "{\"projectId\":\"p2\",\"projectName\":\"阳光花园一期\",\"startTimeStr\":\"" + daysAgo(5) + "\"}]}}");
		// Only the first worker has a jobType, a time entry and a reward. The second has no
		// jobType, so the choice list must show the no-job-type text.
		TestServer.answer("workload/queryWorkerInWorkloadV2",
				"{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\",\"result\":["
						+ "{\"name\":\"王强\",\"workerId\":\"w1\",\"jobType\":\"木工\"},{\"name\":\"李明\",\"workerId\":\"w2\"}],"
						+ "\"time\":[{\"workerId\":\"w1\",\"createTimeStr\":\"" + projectStart + "\"}],"
						+ "\"rewardsPenaltiesList\":[{\"workerId\":\"w1\",\"rpList\":[{\"rewardsId\":\"r1\","
						+ "\"recordTime\":1700000000000,\"remark\":\"全勤\"}]}]}}");
		// This answer's endTimeStr, 40 days back, is what the bill later sends as each row's
		// startTime, and also what the attendance query uses as its start.
		TestServer.answer("workload/queryProTimeAndWorkloadTimeWorkIdsV1",
				"{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\",\"result\":["
						+ "{\"workerId\":\"w1\",\"createTimeStr\":\"" + projectStart + "\",\"endTimeStr\":\"" + daysAgo(40) + "\"}]}}");
		TestServer.answer("workload/insertWorkloadNewDBV2",
				"{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"记工成功\",\"workloadId\":\"wl1\"}}");
	}

	@Test
	public void aContractBillIsRecordedByQuantityTimesUnitPrice() throws Exception {
		TestServer.answer("attendance/queryWorkOrderByWorkersV1",
				"{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\",\"result\":[{\"workerId\":\"w1\",\"realCount\":\"22\"}]}}");
		RecordWorkBillBySumActivity bill = (RecordWorkBillBySumActivity) chooseWangQiang(R.id.rbtn_left);
		StandInServer.Request days = server.last("attendance/queryWorkOrderByWorkersV1");
		assertEquals("p1", days.fields.get("projectId"));
		// The workerId field carries a JSON array of worker objects with their start times; it is
		// parsed here to check the first entry.
		JSONObject daysOf = new JSONArray(days.fields.get("workerId")).getJSONObject(0);
		assertEquals("w1", daysOf.getString("workerId"));
		assertEquals(daysAgo(40), daysOf.getString("startTime"));
		assertTrue(AppRun.texts(bill).contains("22"));

		bill.findViewById(R.id.btn_editsum).performClick();
		// Quantity 3 at unit price 150 gives 3 × 150 = 450, checked below as the bill total.
		confirmEdit(R.id.et_sum, "3");
		bill.findViewById(R.id.btn_editprice).performClick();
		confirmEdit(R.id.et_price, "150");
		AppRun.run(200);
		assertEquals("450元", text(bill, R.id.tv_recordwork_paytotalmoney));

		bill.findViewById(R.id.btn_submit).performClick();
		RecordWorkBillDetailActivity detail = (RecordWorkBillDetailActivity) AppRun.next(bill);
		assertEquals("450元", text(detail, R.id.workconfirm_tv_totalpay));
		detail.findViewById(R.id.tvbtn_submit).performClick();
		AppRun.run(1500);

		assertEquals("记工成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		assertTrue(bill.isFinishing());
		StandInServer.Request sent = server.last("workload/insertWorkloadNewDBV2");
		JSONObject head = new JSONObject(sent.fields.get("jsonZ"));
		// Contract (包工) bills post loadType 02; day-work (点工) bills post 01, as the second test
		// checks.
		assertEquals("02", head.getString("loadType"));
		assertEquals("p1", head.getString("projectId"));
		assertEquals(endDate, head.getString("endTime"));
		assertEquals("1", head.getString("workerNum"));
		// payNum and salary are parsed as doubles, so either 450 or 450.0 in the text passes.
		assertEquals(450.0, Double.parseDouble(head.getString("payNum")), 0);
		JSONArray rows = new JSONArray(sent.fields.get("jsonD"));
		assertEquals(1, rows.length());
		JSONObject row = rows.getJSONObject(0);
		assertEquals("w1", row.getString("workerId"));
		assertEquals("王强", row.getString("workerName"));
		assertEquals("3", row.getString("count"));
		assertEquals("150", row.getString("price"));
		assertEquals(450.0, Double.parseDouble(row.getString("salary")), 0);
		assertEquals("22", row.getString("signDays"));
		assertEquals(daysAgo(40), row.getString("startTime"));
		assertEquals(endDate, row.getString("endTime"));
		// The reward id from the worker query's rewardsPenaltiesList is posted as a JSON array of
		// ids.
		assertEquals("[\"r1\"]", sent.fields.get("RPJson"));
	}

	@Test
	public void aDayWorkBillIsRecordedByAttendanceDaysTimesDayRate() throws Exception {
		TestServer.answer("attendance/queryWorkOrderByWorkersV1",
				"{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\",\"result\":[{\"workerId\":\"w1\",\"realCount\":\"2.5\"}]}}");
		RecordWorkBillByTimeActivity bill = (RecordWorkBillByTimeActivity) chooseWangQiang(R.id.rbtn_right);
		// Attendance 2.5 with a total of 250 means a starting day rate of 100. After the rate is
		// edited to 180, the total becomes 2.5 × 180 = 450.
		assertEquals("250元", text(bill, R.id.tv_recordwork_paytotalmoney));

		bill.findViewById(R.id.btn_editprice).performClick();
		confirmEdit(R.id.et_price, "180");
		assertEquals("450元", text(bill, R.id.tv_recordwork_paytotalmoney));

		bill.findViewById(R.id.btn_submit).performClick();
		RecordWorkBillDetailActivity detail = (RecordWorkBillDetailActivity) AppRun.next(bill);
		detail.findViewById(R.id.tvbtn_submit).performClick();
		AppRun.run(1500);

		assertEquals("记工成功", ShadowToast.getTextOfLatestToast());
		StandInServer.Request sent = server.last("workload/insertWorkloadNewDBV2");
		assertEquals("01", new JSONObject(sent.fields.get("jsonZ")).getString("loadType"));
		JSONObject row = new JSONArray(sent.fields.get("jsonD")).getJSONObject(0);
		assertEquals("2.5", row.getString("signDays"));
		assertEquals("180", row.getString("price"));
		assertEquals(450.0, Double.parseDouble(row.getString("salary")), 0);
	}

	@Test
	public void theWorkersAreNotAskedForWithoutAProjectOrBeforeTheProjectStarted() {
		// Requests made before this point are counted, so the loop below inspects only those sent
		// during this test.
		int asked = server.requests().size();
		RecordWorkActivity start = Robolectric.buildActivity(RecordWorkActivity.class).setup().get();
		AppRun.run(1500);
		start.findViewById(R.id.tv_submit).performClick();
		assertEquals("请选择项目", ShadowToast.getTextOfLatestToast());

		chooseProject(start, "阳光花园一期");
		// The second project started 5 days back, so an end date 10 days back falls before it and
		// the submit must be refused.
		pickDate(start, daysAgo(10));
		start.findViewById(R.id.tv_submit).performClick();
		AppRun.run(500);

		assertEquals("选择时间应大于工程创建时间", ShadowToast.getTextOfLatestToast());
		for (StandInServer.Request sent : server.requests().subList(asked, server.requests().size())) {
			assertFalse(sent.path.endsWith("workload/queryWorkerInWorkloadV2"));
		}
		// Neither refused submit may have started a next screen.
		assertNull(AppRun.next(start));
	}

	/** From the 记工 screen to the bill screen, with 王强 (not 李明) chosen for project 滨江花苑3号楼. */
	private Activity chooseWangQiang(int loadType) throws Exception {
		RecordWorkActivity start = Robolectric.buildActivity(RecordWorkActivity.class).setup().get();
		AppRun.run(1500);
		chooseProject(start, "滨江花苑3号楼");
		pickDate(start, endDate);
		assertEquals(endDate, text(start, R.id.word_comf_tvbtn_dataend));
		// loadType is a radio button id: rbtn_left picks contract work and rbtn_right picks day
		// work, and the choice screen shows the matching label.
		start.findViewById(loadType).performClick();
		start.findViewById(R.id.tv_submit).performClick();
		AppRun.run(1500);
		assertEquals("p1", server.last("workload/queryWorkerInWorkloadV2").fields.get("projectId"));
		assertEquals(endDate, server.last("workload/queryWorkerInWorkloadV2").fields.get("endTime"));

		RecordWorkChoiceWorkerActivity choice = (RecordWorkChoiceWorkerActivity) AppRun.next(start);
		AppRun.run(1500);
		List<String> shown = AppRun.texts(choice);
		assertTrue(shown.toString(), shown.contains("王强") && shown.contains("李明") && shown.contains("暂无工种"));
		assertTrue(shown.contains(loadType == R.id.rbtn_left ? "包工" : "点工"));
		// Only the first worker's checkbox is ticked, so the time query, the bill and the posted
		// rows each hold just that worker.
		row(choice, R.id.lv_mine_supplier, "王强").findViewById(R.id.cb_recordwork_choiceworker).performClick();
		choice.findViewById(R.id.btn_submit).performClick();
		AppRun.run(1500);
		StandInServer.Request asked = server.last("workload/queryProTimeAndWorkloadTimeWorkIdsV1");
		assertEquals("[\"w1\"]", asked.fields.get("workerIds"));

		Activity bill = AppRun.next(choice);
		AppRun.run(1500);
		assertTrue(AppRun.texts(bill).contains("滨江花苑3号楼"));
		return bill;
	}

	/**
	 * Opens the project dialog and clicks each entry whose adapter item equals the name. If
	 * nothing matches, nothing is clicked and the final check fails.
	 */
	private static void chooseProject(RecordWorkActivity start, String name) {
		start.findViewById(R.id.record_work_tvbtn_choosepro).performClick();
		Dialog list = ShadowDialog.getLatestDialog();
		ListView items = (ListView) list.findViewById(R.id.lv_listview);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (name.equals(items.getAdapter().getItem(i))) {
				// The click goes by position and id alone; the view argument is null.
				items.performItemClick(null, i, i);
			}
		}
		assertEquals(name, text(start, R.id.record_work_tvbtn_choosepro));
	}

	/**
	 * Splits a yyyy-MM-dd string and sets it on the latest date dialog. DatePicker months count
	 * from zero, so the month part is lowered by one.
	 */
	private static void pickDate(Activity screen, String date) {
		screen.findViewById(R.id.word_comf_tvbtn_dataend).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		String[] ymd = date.split("-");
		picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.run(100);
	}

	/**
	 * Assumes the latest dialog is the edit dialog opened by the previous click, then types the
	 * value and confirms it.
	 */
	private static void confirmEdit(int field, String value) {
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(field)).setText(value);
		edit.findViewById(R.id.tv_dialog_submit).performClick();
	}

	/** The list row that shows the given text. */
	private static View row(Activity screen, int list, String text) {
		// Accepts either a plain ListView or a pull-to-refresh wrapper, whose inner list holds the
		// rows. Only rows that are current children are searched, so a row not laid out is not
		// found.
		View holder = screen.findViewById(list);
		ViewGroup rows = holder instanceof ListView ? (ListView) holder
				: ((PullToRefreshListView) holder).getRefreshableView();
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (contains(rows.getChildAt(i), text)) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/**
	 * Depth-first search for a TextView whose whole text equals the given text; partial matches do
	 * not count.
	 */
	private static boolean contains(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (contains(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Formats the date that many days before now, in the default time zone, as yyyy-MM-dd, the
	 * form the screens show and send.
	 */
	private static String daysAgo(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -days);
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}
}

/*
 * Opens the history bill screen with roleId "2" logged in, checks that it lists the workload's
 * records and offers no save, then taps a record to reach its signature screen. That screen is
 * left before its detail answer arrives, and the test checks that the detail request was still
 * sent with the record's id. Both answers are written through TestServer before the screens are
 * built.
 */
package com.miretor.gomeet.activity.historybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alladex.gomeet.R;
import com.miretor.gomeet.AppRun;
import com.miretor.gomeet.TestServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** A history record bill as the company's 历史确认 list opens it, and a worker's signature on it. */
@RunWith(RobolectricTestRunner.class)
public class HistoryBillTest {

	@Test
	public void aHistoryBillIsOnlyShownAndItsSignatureScreenMayBeLeftBeforeItLoads() {
		StandInServer server = TestServer.get();
		// AppRun.logIn stores the company role's login directly, without going through the guide
		// and login screens.
		AppRun.logIn("2", "u2");
		TestServer.answer("workload/queryWorkDetailByWorkId", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\","
				+ "\"result\":[{\"payconfirm\":300,\"workername\":\"王强\",\"workloadDetailId\":\"d1\",\"signdays\":\"5\","
				+ "\"confirmstatus\":\"02\",\"confirmType\":\"01\",\"confirmDateStr\":\"2026-05-01\","
				+ "\"createTimeStr\":\"2026-04-30 08:00\"}]}}");
		TestServer.answer("workload/queryWorkloadDeatilByDetailId", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\","
				+ "\"result\":{\"signature\":\"sign/d1.png\",\"loadPhoto\":\"photo/d1.png\"}}}");
		Intent fromList = new Intent().putExtra("workloadId", "wl1").putExtra("projectName", "滨江花苑3号楼");
		RecordWorkDetailHistoryActivity bill = Robolectric
				.buildActivity(RecordWorkDetailHistoryActivity.class, fromList).setup().get();
		AppRun.run(1500);
		// The bill must request its records with the workloadId from the intent extras.
		assertEquals("wl1", server.last("workload/queryWorkDetailByWorkId").fields.get("workloadId"));
		List<String> shown = AppRun.texts(bill);
		// The fill-in date shown is the date part of createTimeStr, without its time.
		assertTrue(shown.toString(), shown.contains("王强") && shown.contains("填单日期：2026-04-30"));
		assertFalse(shown.contains("保存"));

		ListView rows = (ListView) bill.findViewById(R.id.lv_work_comf_billdetail);
		// Tapping the first row should start the signature screen for that record's
		// workloadDetailId.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent signature = shadowOf(bill).getNextStartedActivity();
		assertEquals("d1", signature.getStringExtra("workloadDetailId"));
		// closedBeforeItsAnswer holds the first request behind a blocked AsyncTask, finishes and
		// destroys the screen, then releases it and runs 1500 ms; the screen must not fail when
		// the answer arrives late.
		AppRun.closedBeforeItsAnswer(RecordworkDetailShowSignPhotoActivity.class, signature, false);
		assertEquals("d1", server.last("workload/queryWorkloadDeatilByDetailId").fields.get("workloadDetailId"));
	}
}

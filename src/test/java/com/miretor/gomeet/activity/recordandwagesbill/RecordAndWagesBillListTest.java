/*
 * Drives the pending-signature list screen against canned answers and checks what it shows and
 * what it sends. The first test answers one project with two workers and expands the project
 * group. It checks each worker row, then follows the merge-sign button into the signing screen and
 * on into its detail, checking the ids each request carried and the summed totals. The second test
 * answers an empty result and expects the screen to finish itself.
 */
package com.miretor.gomeet.activity.recordandwagesbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.alladex.gomeet.R;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.miretor.gomeet.AppRun;
import com.miretor.gomeet.TestServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/**
 * 待处理签字 (opened from the to-do screen): the record and wage bills waiting for each worker's
 * signature, by project; 合并签字 opens the signing of one worker's bills.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class RecordAndWagesBillListTest {

	/**
	 * Path of the list query; each test answers it before building the screen, so it picks the
	 * result the screen loads on start.
	 */
	private static final String LIST = "workload/combinedSignature/queryNeedSignInfoV2";

	private StandInServer server;

	@Before
	public void setUp() {
		server = TestServer.get();
		AppRun.logIn("3", "u3");
	}

	@Test
	public void eachWorkersBillsAreListedByProjectAndOpenForSigning() {
		// The signTotalCount of 3 is what the header must show. The second worker has no pay
		// fields, which is why its wages block is later expected to be gone.
		TestServer.answer(LIST, "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\",\"result\":[{"
				+ "\"projectId\":\"p1\",\"projectName\":\"滨江花苑3号楼\",\"signTotalCount\":\"3\",\"workerList\":["
				+ "{\"workerId\":\"w1\",\"name\":\"王强\",\"workloadCount\":\"2\",\"workloadTotalMoney\":\"4500\","
				+ "\"workloadEarliestTime\":\"2026-03-01\",\"workloadLatestTime\":\"2026-04-30\","
				+ "\"payCount\":\"1\",\"payTotalMoney\":\"2000\",\"payEarliestTime\":\"2026-05-10\",\"payLatestTime\":\"2026-05-10\"},"
				+ "{\"workerId\":\"w2\",\"name\":\"李明\",\"workloadCount\":\"1\",\"workloadTotalMoney\":\"800\","
				+ "\"workloadEarliestTime\":\"2026-04-01\",\"workloadLatestTime\":\"2026-04-01\"}]}]}}");
		RecordAndWagesBillListActivity list = Robolectric.buildActivity(RecordAndWagesBillListActivity.class).setup().get();
		AppRun.run(1500);
		assertTrue(AppRun.texts(list).contains("待处理签字单3条"));

		ExpandableListView projects = ((PullToRefreshExpandableListView) list
				.findViewById(R.id.main_expandablelistview)).getRefreshableView();
		View project = AppRun.row(projects, "滨江花苑3号楼");
		// Clicking the group row is what brings the worker rows into the list that is read below.
		projects.performItemClick(project, projects.getPositionForView(project), 0);
		AppRun.run(200);
		List<String> shown = AppRun.texts(list);
		// Expected: workload count 2, record amount 4500, the earliest and latest workload times
		// joined by a dash, and pay total 2000.
		assertTrue(shown.toString(), shown.contains("王强") && shown.contains("2条") && shown.contains("记工金额4500元")
				&& shown.contains("2026-03-01-2026-04-30") && shown.contains("发放现金2000元"));
		View li = AppRun.row(projects, "李明");
		assertTrue(shown.contains("记工金额800元"));
		// With no pay fields in its entry, the second worker's wages block must be GONE, not
		// merely empty.
		assertEquals(View.GONE, li.findViewById(R.id.lin_wages).getVisibility());

		AppRun.row(projects, "王强").findViewById(R.id.tv_signall).performClick();
		RecordAndWagesBillSignActivity sign = (RecordAndWagesBillSignActivity) AppRun.next(list);
		AppRun.run(1500);
		assertEquals("滨江花苑3号楼", sign.getIntent().getStringExtra("projectName"));
		// The signing screen queries on start; its last request must carry the tapped worker's id
		// and the project's id, not the other worker's.
		StandInServer.Request asked = server.last("workload/combinedSignature/queryWorkerCombinedSignatureV2");
		assertEquals("w1", asked.fields.get("workerId"));
		assertEquals("p1", asked.fields.get("projectId"));

		// Answered before btn_action is tapped because the detail screen requests on start. Type 1
		// entries sum to 100.1 + 200.3 = 300.4, shown as 300; type 2 entries sum to 1000 + 500 =
		// 1500, shown as cash.
		TestServer.answer("workload/combinedSignature/queryWorkerCombinedSignatureDetailV2", "{\"respCode\":\"1\","
				+ "\"entry\":{\"respMsg\":\"查询成功\",\"result\":[{\"type\":\"1\",\"money\":\"100.1\"},"
				+ "{\"type\":\"1\",\"money\":\"200.3\"},{\"type\":\"2\",\"money\":\"1000\"},{\"type\":\"2\",\"money\":\"500\"}]}}");
		sign.findViewById(R.id.btn_action).performClick();
		Activity detail = AppRun.next(sign);
		AppRun.run(1500);
		assertEquals("w1", server.last("workload/combinedSignature/queryWorkerCombinedSignatureDetailV2").fields.get("workerId"));
		shown = AppRun.texts(detail);
		assertTrue(shown.toString(), shown.contains("总应得300元") && shown.contains("发放现金1500元"));
	}

	@Test
	public void withNothingLeftToSignTheListCloses() {
		// An empty result means nothing is left to sign, and the screen must finish rather than
		// show an empty list.
		TestServer.answer(LIST, "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\",\"result\":[]}}");
		RecordAndWagesBillListActivity list = Robolectric.buildActivity(RecordAndWagesBillListActivity.class).setup().get();
		AppRun.run(1500);
		assertTrue(list.isFinishing());
	}
}

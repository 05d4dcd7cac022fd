/*
 * Shared steps for the myworker tests. logInContractor logs in as role "3" with id "s3".
 * openDetail answers the roster and detail queries with ROSTER and DETAIL, opens the team roster
 * for project p1, checks it shows two workers, taps the second and returns the detail screen after
 * its answer. Tests calling openDetail can only change these two answers by setting them again
 * afterwards.
 */
package com.miretor.gomeet.activity.myworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alladex.gomeet.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.AppRun;
import com.miretor.gomeet.TestServer;

import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

/** A logged-in contractor and the way from the roster to one worker's detail screen. */
final class WorkerScreens {

	/** The team roster's answer: one team of leader 李四 with 李四 and 王五. */
	static final String ROSTER = "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\",\"result\":[{\"name\":\"李四\","
			+ "\"workerList\":[{\"name\":\"李四\",\"workerId\":\"w1\",\"isTeamLeader\":\"1\",\"idIdimage\":\"null\","
			+ "\"publicTreasuryStatus\":\"02\"},{\"name\":\"王五\",\"workerId\":\"w2\",\"isTeamLeader\":\"0\","
			+ "\"idIdimage\":\"\",\"publicTreasuryStatus\":\"03\"}]}]}}";

	/** 王五's details as the server gives them. */
	static final String DETAIL = "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\",\"projectCount\":\"2\","
			+ "\"photoCount\":\"3\",\"trainCount\":{\"companyCount\":\"1\",\"projectCount\":\"2\",\"classCount\":\"0\"},"
			+ "\"workerInfo\":{\"workerId\":\"w2\",\"name\":\"王五\",\"sex\":\"1\",\"workerPhone\":\"13900000002\","
			+ "\"idNumber\":\"110105198001011234\",\"id\":\"1002\",\"age\":\"38\",\"bankName\":\"中国建设银行\","
			+ "\"bankCardid\":\"6227000012345678\",\"branchName\":\"朝阳支行\",\"isTeamLeader\":\"0\","
			+ "\"workerState\":\"1\",\"teamLeaderId\":\"w1\",\"teamLeaderName\":\"李四\",\"subName\":\"张建国\","
			+ "\"idimage\":\"null\",\"minor\":\"汉\",\"jobtype\":\"木工\",\"bloodType\":\"A\",\"totalRPCount\":1,"
			+ "\"negativeCommentCount\":\"0\"}}}";

	/**
	 * Only static members, so the class is never instantiated.
	 */
	private WorkerScreens() {
	}

	static void logInContractor() {
		// TestServer.get() is called before logging in, as in the tests' setUp methods. Its result
		// is not used here.
		TestServer.get();
		AppRun.logIn("3", "s3");
	}

	/**
	 * Opens the team roster as the "我的工人" tab's project row does and taps 王五; the server answers
	 * with ROSTER and DETAIL.
	 */
	static WorkerDetailActivityNew openDetail() {
		TestServer.answer("worker/subAndEmp/queryWorkerListByProAndSub", ROSTER);
		TestServer.answer("worker/queryWorkerDetail", DETAIL);
		Intent intent = new Intent().putExtra("projectId", "p1").putExtra("projectName", "滨江花苑3号楼")
				.putExtra("subcontractorId", "s3").putExtra("WORKER_TYPE_KEY", 1).putExtra("type", 1);
		WorkersAllActivityNew roster = Robolectric.buildActivity(WorkersAllActivityNew.class, intent).setup().get();
		AppRun.run(1500);
		ListView rows = ((PullToRefreshListView) roster.findViewById(R.id.lv_list)).getRefreshableView();
		// Counts data rows only: the adapter count minus header and footer views must equal
		// ROSTER's two workers.
		assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		List<String> texts = AppRun.texts(roster);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("班组详情", "滨江花苑3号楼", "李四", "王五", "未验证")));
		// Position header count + 1 is the second data row, worker w2 in ROSTER's order.
		rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 1);
		WorkerDetailActivityNew detail = (WorkerDetailActivityNew) AppRun.next(roster);
		// The detail query's answer is awaited here, so callers get a filled screen.
		AppRun.run(1500);
		return detail;
	}
}

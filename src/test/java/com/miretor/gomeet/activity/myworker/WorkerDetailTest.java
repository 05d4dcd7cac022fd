/*
 * Covers worker w2's detail screen, the phone edit opened from it, the title menu's worker exit,
 * the detail screen opened from a scanned worker id, and pull-to-refresh on two worker lists.
 * Detail-based tests reach the screen through WorkerScreens.openDetail, which answers the roster
 * and detail queries with ROSTER and DETAIL. Each test sets its extra answers with
 * TestServer.answer and checks the fields of the recorded requests.
 */
package com.miretor.gomeet.activity.myworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alladex.gomeet.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.AppRun;
import com.miretor.gomeet.TestServer;
import com.miretor.gomeet.activity.myworker.infoedit.WorkerPhoneEditActivity;
import com.miretor.gomeet.activity.rewardorpunishment.RewardWorkerListActivity;
import com.miretor.gomeet.activity.roster.MySubWokerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * A worker's details, opened from the team roster or from a scanned code, the change of the worker's
 * phone number, and the refresh of the worker lists.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkerDetailTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = TestServer.get();
		// Every test here runs as role "3" with id "s3".
		WorkerScreens.logInContractor();
	}

	@Test
	public void theRosterOpensTheTappedWorkersDetails() {
		WorkerDetailActivityNew detail = WorkerScreens.openDetail();

		// The roster query carries the subcontractor and project ids that openDetail put into the
		// intent.
		StandInServer.Request roster = server.last("worker/subAndEmp/queryWorkerListByProAndSub");
		assertEquals("s3", roster.fields.get("subcontractorId"));
		assertEquals("p1", roster.fields.get("projectId"));
		assertEquals("w2", server.last("worker/queryWorkerDetail").fields.get("workerId"));
		List<String> texts = AppRun.texts(detail);
		// Each value must appear as its own text. The counts follow from DETAIL: projectCount "2"
		// gives "已分配2个项目", photoCount "3" gives "3张", totalRPCount 1 gives "1条记录", and
		// trainCount's companyCount 1 and projectCount 2 give the two training lines.
		for (String shown : new String[] { "王五", "组长：李四", "项目经理：张建国", "提升为组长", "110105198001011234",
				"13900000002", "中国建设银行", "朝阳支行", "6227000012345678", "木工", "A", "已分配2个项目", "3张", "1条记录",
				"1次公司培训", "2次项目培训" }) {
			assertTrue(shown + " " + texts, texts.contains(shown));
		}
	}

	@Test
	public void aNewPhoneNumberIsSentAndTheEditCloses() {
		WorkerPhoneEditActivity edit = openPhoneEdit();
		EditText phone = (EditText) edit.findViewById(R.id.activity_worker_phone);
		// The field starts with DETAIL's workerPhone.
		assertEquals("13900000002", phone.getText().toString());
		TestServer.answer("worker/updateWorkerPhone", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\"}}");

		phone.setText("13712345678");
		clickConfirm(edit);
		AppRun.run(1500);

		StandInServer.Request sent = server.last("worker/updateWorkerPhone");
		assertEquals("POST", sent.method);
		assertEquals("w2", sent.fields.get("workerId"));
		assertEquals("13712345678", sent.fields.get("workerPhone"));
		assertEquals("工人手机号码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
	}

	@Test
	public void aMalformedPhoneNumberIsNotSentAndTheServersRefusalIsShown() {
		WorkerPhoneEditActivity edit = openPhoneEdit();
		// Baseline count, so the later equality proves the malformed number was never sent.
		int sent = TestServer.sent("worker/updateWorkerPhone");
		EditText phone = (EditText) edit.findViewById(R.id.activity_worker_phone);
		// Ten digits, one short of a mainland mobile number, so it is rejected before any request.
		phone.setText("1390000000");
		clickConfirm(edit);
		AppRun.run(500);
		assertEquals("手机号码有问题，请检查", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, TestServer.sent("worker/updateWorkerPhone"));

		// The refusal's respMsg must show as the toast, and the edit screen must stay open.
		TestServer.answer("worker/updateWorkerPhone", "{\"respCode\":\"0\",\"entry\":{\"respMsg\":\"该手机号已被使用\"}}");
		phone.setText("13800000003");
		clickConfirm(edit);
		AppRun.run(1500);
		assertEquals("该手机号已被使用", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void theTitleMenusWorkerExitRelievesTheWorker() {
		// The exit first asks for the worker's workload projects of the day. Its answer, with no
		// projects listed, must come before the confirm dialog is pressed.
		TestServer.answer("workload/worker/queryWorkerCurrDateWirterWorkloadProject",
				"{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\"}}");
		TestServer.answer("worker/relieveContractV1", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"退场成功\"}}");
		WorkerDetailActivityNew detail = WorkerScreens.openDetail();
		TextView more = (TextView) detail.findViewById(R.id.right_view);
		assertEquals("更多", more.getText().toString());
		more.performClick();
		ArrayList<View> items = new ArrayList<View>();
		// The menu lives in a PopupWindow, so its "工人退场" item is found by text in the window's
		// content view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewsWithText(items, "工人退场", View.FIND_VIEWS_WITH_TEXT);
		items.get(0).performClick();
		AppRun.run(1500);
		assertEquals("w2", server.last("workload/worker/queryWorkerCurrDateWirterWorkloadProject").fields.get("workerId"));

		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_conform).performClick();
		AppRun.run(1500);
		StandInServer.Request sent = server.last("worker/relieveContractV1");
		assertEquals("w2", sent.fields.get("workerId"));
		// isTeamLeader "0" matches the worker's value in DETAIL.
		assertEquals("0", sent.fields.get("isTeamLeader"));
	}

	private static WorkerPhoneEditActivity openPhoneEdit() {
		WorkerDetailActivityNew detail = WorkerScreens.openDetail();
		detail.findViewById(R.id.workerdetail_rel_workphone).performClick();
		return (WorkerPhoneEditActivity) AppRun.next(detail);
	}

	@Test
	public void aScannedWorkerWithoutAnAgeIsShownAndALeftDetailLoadsNoPhoto() {
		TestServer.answer("worker/workerQRByWorkerId", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\","
				+ "\"workerQR\":{\"workerId\":\"w2\",\"name\":\"王五\",\"sex\":\"1\",\"isTeamLeader\":\"0\","
				+ "\"workerState\":\"1\",\"teamLeaderId\":\"w1\",\"idimage\":\"w2.png\",\"publicTreasuryStatus\":\"02\"}}}");
		// The scanned-code screen gets only a workerId and loads everything else from
		// workerQRByWorkerId.
		Intent scanned = new Intent().putExtra("workerId", "w2");
		ScanShowWorkerDetailActivity detail = Robolectric.buildActivity(ScanShowWorkerDetailActivity.class, scanned)
				.setup().get();
		AppRun.run(1500);
		assertEquals("w2", server.last("worker/workerQRByWorkerId").fields.get("workerId"));
		assertTrue(AppRun.texts(detail).toString(), AppRun.texts(detail).contains("王五"));

		// The same intent is passed to AppRun.closedBeforeItsAnswer with false, the case the test
		// name calls a left detail that loads no photo.
		AppRun.closedBeforeItsAnswer(ScanShowWorkerDetailActivity.class, scanned, false);
	}

	@Test
	public void aRefreshThatFailsStillEndsThePullOfTheWorkerLists() {
		TestServer.answer("rewardsPenalties/night/queryNightBlackListWorkerV1", "{\"respCode\":\"1\",\"entry\":{"
				+ "\"respMsg\":\"成功\",\"maxId\":\"9\",\"result\":[{\"workerId\":\"w2\",\"name\":\"王五\"}]}}");
		TestServer.answer("worker/listV1", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\",\"list\":[{"
				+ "\"name\":\"李四\",\"workerList\":[{\"name\":\"王五\",\"workerId\":\"w2\",\"isTeamLeader\":\"0\","
				+ "\"idimage\":\"\"}]}]}}");
		RewardWorkerListActivity problems = Robolectric.setupActivity(RewardWorkerListActivity.class);
		MySubWokerActivity team = Robolectric.buildActivity(MySubWokerActivity.class,
				new Intent().putExtra("id", "s9").putExtra("projectId", "p1")).setup().get();
		AppRun.run(1500);
		assertTrue(AppRun.texts(problems).contains("王五"));
		assertTrue(AppRun.texts(team).contains("共1人"));

		// "not json" makes both refresh answers unparsable. The check is that each list's pull
		// indicator still ends.
		TestServer.answer("rewardsPenalties/night/queryNightBlackListWorkerV1", "not json");
		TestServer.answer("worker/listV1", "not json");
		// Both lists get the same pull, run and check in turn.
		for (View list : new View[] { problems.findViewById(R.id.lv_listview),
				team.findViewById(R.id.act_worker_all_lv_list) }) {
			PullToRefreshListView pulled = (PullToRefreshListView) list;
			AppRun.pull(pulled);
			AppRun.run(1500);
			assertFalse(pulled.isRefreshing());
		}
	}

	/** The screen's "确定" button (it has no id; its onClick is myclick). */
	private static void clickConfirm(WorkerPhoneEditActivity edit) {
		// The content view's first child is the layout root, and the confirm button is that root's
		// last child. Its text is asserted so a changed layout fails here rather than clicking
		// another view.
		ViewGroup root = (ViewGroup) ((ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0);
		View confirm = root.getChildAt(root.getChildCount() - 1);
		assertEquals("确定", ((TextView) confirm).getText().toString());
		confirm.performClick();
	}
}

/*
 * Tests the wage screens. One path is the fixed-amount payout chain: wage list, project list, pay
 * type, account type, amount, workers, then the posted payout. The others cover the salary detail
 * with a bank payment, a cash payment with its workers' bills, the proof photos, a worker signing
 * for his pay, and a receipt for a bill's workers. setUp answers the wage list with no bills, the
 * projects with two entries and the workers with three, of which only w1 has a bank card. Tests
 * override only the answers they need. Each next screen is taken with AppRun.next, and posted
 * payouts are read back from their "json" field.
 */
package com.miretor.gomeet.activity.wagesput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alladex.gomeet.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.AppRun;
import com.miretor.gomeet.TestServer;
import com.miretor.gomeet.activity.home.PayBillWaitWorkerListActivity;
import com.miretor.gomeet.global.CodeContants;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * 发工资: a fixed amount per worker paid from the wage screen (project, pay type, amount, workers,
 * the payout posted), and the salary detail of a payout with its bank payment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class WagesPutTest {

	/**
	 * The payout endpoint. The duplicate test answers it twice with different results.
	 */
	private static final String PAY = "payoff/subcontr/paySalaryV2";

	private StandInServer server;

	@Before
	public void setUp() {
		server = TestServer.get();
		AppRun.logIn("3", "u3");
		// An empty wageList, so the wage screen starts with no bills unless a test answers again.
		TestServer.answer("payoff/subcontr/list/yesandvoucherV2", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\","
				+ "\"payoffInfo\":{\"subcontractorId\":\"u3\",\"contractName\":\"张建国\",\"projectList\":[],\"wageList\":[]}}}");
		TestServer.answer("project/subcontractor/queryProjectBySubcontractorIdV2",
				"{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\",\"result\":["
						+ "{\"projectId\":\"p1\",\"projectName\":\"滨江花苑3号楼\"},{\"projectId\":\"p2\",\"projectName\":\"阳光花园一期\"}]}}");
		TestServer.answer("worker/querysubcontractorIdAndWorkerV1", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\","
				+ "\"subcontractorAndWorkerList\":[{\"workerName\":\"王强\",\"workerId\":\"w1\",\"bankCardId\":\"6222020200112233\"},"
				+ "{\"workerName\":\"李明\",\"workerId\":\"w2\",\"bankCardId\":\"\"},"
				+ "{\"workerName\":\"赵刚\",\"workerId\":\"w3\",\"bankCardId\":\"\"}]}}");
	}

	@Test
	public void aFixedAmountIsPaidToTheChosenWorkersOfAProject() throws Exception {
		TestServer.answer(PAY, "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"生成成功\",\"processId\":\"pr1\"}}");
		WagesPutActivity wages = Robolectric.buildActivity(WagesPutActivity.class).setup().get();
		AppRun.run(1500);
		StandInServer.Request listed = server.last("payoff/subcontr/list/yesandvoucherV2");
		// The list request carries processStatus "01" and, as currId, the id passed at login.
		assertEquals("01", listed.fields.get("processStatus"));
		assertEquals("u3", listed.fields.get("currId"));

		wages.findViewById(R.id.ib_btn_addwages).performClick();
		Activity projects = AppRun.next(wages);
		AppRun.run(1500);
		assertEquals("2", server.last("project/subcontractor/queryProjectBySubcontractorIdV2").fields.get("type"));
		ListView projectRows = ((PullToRefreshListView) projects.findViewById(R.id.lv_listview)).getRefreshableView();
		// The row is found by its text and clicked at the position the list reports for it, so
		// header rows do not shift the index.
		View project = AppRun.row(projectRows, "阳光花园一期");
		projectRows.performItemClick(project, projectRows.getPositionForView(project), 0);
		Activity type = AppRun.next(projects);
		type.findViewById(R.id.tv_allow_life).performClick();
		Activity account = AppRun.next(type);
		account.findViewById(R.id.tv_jisuan_gd).performClick();
		// The next line sets 500 as the fixed amount each chosen worker starts with.
		Activity amount = AppRun.next(account);
		((EditText) amount.findViewById(R.id.et_pay)).setText("500");
		amount.findViewById(R.id.tv_submit).performClick();
		Activity workers = AppRun.next(amount);
		AppRun.run(1500);
		assertEquals("p2", server.last("worker/querysubcontractorIdAndWorkerV1").fields.get("projectId"));

		ListView workerRows = ((PullToRefreshListView) workers.findViewById(R.id.lv_listview)).getRefreshableView();
		// The first checked worker keeps the fixed 500.
		AppRun.row(workerRows, "王强").findViewById(R.id.cb_item).performClick();
		View li = AppRun.row(workerRows, "李明");
		// The second checked worker's amount is overwritten with 300 (next line). The third is
		// never checked.
		li.findViewById(R.id.cb_item).performClick();
		((EditText) li.findViewById(R.id.tv_pay)).setText("300");
		workers.findViewById(R.id.tv_submit).performClick();
		AppRun.run(1500);

		StandInServer.Request paid = server.last(PAY);
		assertEquals("02", paid.fields.get("opear"));
		assertEquals("0", paid.fields.get("repeat"));
		assertFalse(paid.fields.get("requestId").isEmpty());
		// The requestId must be non-empty and equal to the static UUIDCODE of
		// AddWagesChoiceProListActivity, the project list screen opened in this flow.
		assertEquals(AddWagesChoiceProListActivity.UUIDCODE, paid.fields.get("requestId"));
		JSONArray json = new JSONArray(paid.fields.get("json"));
		// Only the two checked workers are sent, in list order: w1 with 500, then w2 with 300.
		assertEquals(2, json.length());
		assertWorker(json.getJSONObject(0), "w1", "500");
		assertWorker(json.getJSONObject(1), "w2", "300");

		// On success the workers screen opens the bank-image salary detail with the returned
		// processId, the project and the create marker.
		Intent detail = shadowOf(workers).getNextStartedActivity();
		assertEquals(NewWagesSalaryDetailForBankImageActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("pr1", detail.getStringExtra("processId"));
		assertEquals("p2", detail.getStringExtra("projectId"));
		assertEquals(CodeContants.INTENT_WAGESPUT_FROM_CREATE, detail.getIntExtra("from_where_activity", 0));
		// Every screen of the chain finishes on success, while the wage screen stays.
		assertTrue(workers.isFinishing() && amount.isFinishing() && account.isFinishing() && type.isFinishing()
				&& projects.isFinishing());
		assertFalse(wages.isFinishing());
	}

	@Test
	public void withoutAnAmountAboveZeroNoWorkersAreChosen() {
		// The amount screen is built directly, with only the project it would get from the type
		// screen.
		Intent fromType = new Intent().putExtra("projectName", "滨江花苑3号楼").putExtra("projectId", "p1");
		AddWagesAccountTypeGDActivity amount = Robolectric
				.buildActivity(AddWagesAccountTypeGDActivity.class, fromType).setup().get();
		// An empty amount gives "请填写金额".
		amount.findViewById(R.id.tv_submit).performClick();
		assertEquals("请填写金额", ShadowToast.getTextOfLatestToast());
		((EditText) amount.findViewById(R.id.et_pay)).setText("0");
		// "0" gives "金额应大于0", and neither case opens the workers screen.
		amount.findViewById(R.id.tv_submit).performClick();
		assertEquals("金额应大于0", ShadowToast.getTextOfLatestToast());
		assertNull(AppRun.next(amount));
	}

	@Test
	public void aPossibleDuplicateIsPaidOnlyWhenTheUserGoesOn() throws Exception {
		// respCode "1200" signals a possible duplicate. The first send carries repeat "0" and must
		// open nothing.
		TestServer.answer(PAY, "{\"respCode\":\"1200\",\"entry\":{\"respMsg\":\"可能重复\"}}");
		Intent fromAmount = new Intent().putExtra("projectName", "滨江花苑3号楼").putExtra("projectId", "p1")
				.putExtra("gdPay", "500");
		WagesPutByGDWorkersActivity workers = Robolectric
				.buildActivity(WagesPutByGDWorkersActivity.class, fromAmount).setup().get();
		AppRun.run(1500);
		ListView workerRows = ((PullToRefreshListView) workers.findViewById(R.id.lv_listview)).getRefreshableView();
		AppRun.row(workerRows, "赵刚").findViewById(R.id.cb_item).performClick();
		workers.findViewById(R.id.tv_submit).performClick();
		AppRun.run(1500);
		// The first attempt carries repeat "0", and the detail screen has not opened.
		assertEquals("0", server.last(PAY).fields.get("repeat"));
		assertNull(shadowOf(workers).getNextStartedActivity());

		// The answer is replaced before "继续" is pressed, so the resend succeeds with processId
		// pr2.
		TestServer.answer(PAY, "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"生成成功\",\"processId\":\"pr2\"}}");
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("继续", ((TextView) ask.findViewById(R.id.tv_dialog_conform)).getText().toString());
		ask.findViewById(R.id.tv_dialog_conform).performClick();
		AppRun.run(1500);

		StandInServer.Request paid = server.last(PAY);
		// The resend differs from the first only in repeat "1". w3 gets gdPay 500 from the intent.
		assertEquals("1", paid.fields.get("repeat"));
		assertWorker(new JSONArray(paid.fields.get("json")).getJSONObject(0), "w3", "500");
		assertEquals("pr2", shadowOf(workers).getNextStartedActivity().getStringExtra("processId"));
	}

	@Test
	public void theSalaryDetailShowsThePayoutAndRecordsABankPayment() {
		TestServer.answer("payoff/subcontr/querySalaryDetailV1", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\","
				+ "\"result\":{\"payId\":\"pay1\",\"projectName\":\"滨江花苑3号楼\",\"payType\":\"02\","
				+ "\"applSubcontractName\":\"张建国\",\"payStatus\":\"01\",\"createTimeStr\":\"2026-05-10\","
				+ "\"upContract\":\"宏达建设集团有限公司\",\"payStyle\":\"02\",\"workerPayList\":["
				+ "{\"workerName\":\"王强\",\"needPayTotail\":\"1000\",\"alreadyPayTotail\":\"400\",\"thisPay\":\"300\"},"
				+ "{\"workerName\":\"李明\",\"needPayTotail\":\"0\",\"alreadyPayTotail\":\"0\",\"thisPay\":\"120.5\"}]}}}");
		TestServer.answer("payoff/subcontr/detail/payment/pay", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\"}}");
		// The detail is opened as after creating a payout, for project p1.
		Intent created = new Intent().putExtra("projectId", "p1").putExtra("from_where_activity", CodeContants.INTENT_WAGESPUT_FROM_CREATE)
				.putExtra("from", "AddNewSalaryActivity").putExtra("who", "me").putExtra("data", "{}");
		NewWagesSalaryDetailActivity detail = Robolectric.buildActivity(NewWagesSalaryDetailActivity.class, created)
				.setup().get();
		AppRun.run(1500);

		assertEquals("p1", server.last("payoff/subcontr/querySalaryDetailV1").fields.get("projectId"));
		List<String> shown = AppRun.texts(detail);
		// The expected texts follow from the answer. 300 + 120.5 gives "本次发放总额：420.5元", and "70%"
		// matches (400 already paid + 300 now) / 1000 needed. The second worker, whose need is 0,
		// shows "--".
		for (String text : new String[] { "工资生成", "滨江花苑3号楼", "预支生活费", "申请人：张建国", "支付状态：待付工资",
				"生成日期：2026-05-10", "上级：宏达建设集团有限公司", "支付方式：银行付款", "本次发放总额：420.5元", "王强", "300元",
				"70%", "李明", "--", "删除", "我要支付" }) {
			assertTrue(text + " in " + shown, shown.contains(text));
		}
		// This payout offers no reject button.
		assertFalse(shown.contains("驳回"));

		detail.findViewById(R.id.activity_new_salary_detail_bt_push).performClick();
		AlertDialog ways = ShadowAlertDialog.getLatestAlertDialog();
		// Three payment ways. Item 1 must post payStyle "02", the bank payment.
		assertEquals(3, ways.getListView().getAdapter().getCount());
		shadowOf(ways).clickOnItem(1);
		AppRun.run(1500);

		StandInServer.Request paid = server.last("payoff/subcontr/detail/payment/pay");
		assertEquals("02", paid.fields.get("payStyle"));
		assertEquals("p1", paid.fields.get("projectId"));
		assertEquals("发放成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aCashPaymentListsThePaidBillsWorkersAndOpensAWorkersBill() throws Exception {
		// Two bills, both for project p1, each built by bill with payId and processId.
		TestServer.answer("payoff/subcontr/list/yesandvoucherV2", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\","
				+ "\"payoffInfo\":{\"subcontractorId\":\"u3\",\"contractName\":\"张建国\",\"projectList\":[],\"wageList\":["
				+ bill("pay1", "pr1") + "," + bill("pay2", "pr2") + "]}}}");
		TestServer.answer("payoff/subcontr/detail/payment/pay", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\"}}");
		TestServer.answer("payoff/queryCurrCertificateUnComfrimWorkerList", "{\"respCode\":\"1\",\"entry\":{"
				+ "\"respMsg\":\"查询成功\",\"result\":[{\"receiptCreateTime\":\"2026-05-12\",\"totalMoney\":\"500\","
				+ "\"detailList\":[{\"workerId\":\"w1\",\"workerName\":\"王强\",\"money\":\"300\",\"payDetailId\":\"d1\"},"
				+ "{\"workerId\":\"w2\",\"workerName\":\"李明\",\"money\":\"200\",\"payDetailId\":\"d2\"}]}]}}");
		TestServer.answer("payoff/subcontr/queryWorkerUnComfirmSalaryByPayDetailId", "{\"respCode\":\"1\",\"entry\":{"
				+ "\"respMsg\":\"查询成功\",\"result\":{\"payId\":\"pay2\",\"payDetailId\":\"d2\",\"projectName\":\"滨江花苑3号楼\","
				+ "\"workerName\":\"李明\",\"money\":\"200\",\"createTime\":\"2026-05\",\"receiptCreateTime\":\"2026-05-12\"}}}");
		WagesPutActivity wages = Robolectric.buildActivity(WagesPutActivity.class).setup().get();
		AppRun.run(1500);
		ListView bills = (ListView) wages.findViewById(R.id.main_listview);
		// Clicks the checkbox of every bill row currently laid out, which checks both bills.
		for (int i = 0; i < bills.getChildCount(); i++) {
			bills.getChildAt(i).findViewById(R.id.cb_putmoney).performClick();
		}
		wages.findViewById(R.id.tv_operation).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tvbtn_pay_off_mypay).performClick();
		ListView ways = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_listview);
		assertEquals("现金付款确认", ways.getAdapter().getItem(2));
		// Item 2, "现金付款确认", must post payStyle "03" with both processIds in list order.
		ways.performItemClick(null, 2, 2);
		AppRun.run(1500);

		StandInServer.Request paid = server.last("payoff/subcontr/detail/payment/pay");
		assertEquals("[\"pr1\",\"pr2\"]", paid.fields.get("processIds"));
		assertEquals("03", paid.fields.get("payStyle"));
		assertEquals("p1", paid.fields.get("projectId"));
		// After the cash payment, a workers screen opens. Its query sends both payIds of the paid
		// bills.
		Activity workers = AppRun.next(wages);
		AppRun.run(1500);
		assertEquals("[\"pay1\",\"pay2\"]",
				server.last("payoff/queryCurrCertificateUnComfrimWorkerList").fields.get("json"));
		// "共付款500元" comes from the receipt's totalMoney.
		assertTrue(AppRun.texts(workers).containsAll(Arrays.asList("王强", "李明", "共付款500元")));

		ListView rows = ((PullToRefreshListView) workers.findViewById(R.id.lv_listview)).getRefreshableView();
		View li = AppRun.row(rows, "李明");
		rows.performItemClick(li, rows.getPositionForView(li), 0);
		Activity bill = AppRun.next(workers);
		// The bill opened for the second worker carries workerId w2, and its query uses that row's
		// payDetailId d2.
		assertEquals("w2", bill.getIntent().getStringExtra("workerId"));
		AppRun.run(1500);
		assertEquals("d2", server.last("payoff/subcontr/queryWorkerUnComfirmSalaryByPayDetailId").fields.get("payDetailId"));
		assertTrue(AppRun.texts(bill).contains("支付工资：200元"));
	}

	@Test
	public void aProofScreenLeftOrTurnedBeforeItsAnswerLoadsPhotosOnlyIntoTheScreenShown() {
		TestServer.answer("payoff/queryWorkerPayPhoto", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\","
				+ "\"result\":{\"workerPhoto\":\"pay1/w1.jpg\",\"workerSign\":\"pay1/w1s.png\"}}}");
		Intent fromRow = new Intent().putExtra("payId", "pay1").putExtra("workerId", "w1");
		// The proof screen goes through AppRun.closedBeforeItsAnswer twice, with false and then
		// true, the left and turned cases of the test name.
		AppRun.closedBeforeItsAnswer(ShowAvalidateImageActivity.class, fromRow, false);
		ShowAvalidateImageActivity turned = AppRun.closedBeforeItsAnswer(ShowAvalidateImageActivity.class, fromRow, true);
		// Two dots, one for each image in the answer: workerPhoto and workerSign.
		assertEquals(2, ((ViewGroup) turned.findViewById(R.id.lin_viewpager_dots)).getChildCount());
		assertEquals("pay1", server.last("payoff/queryWorkerPayPhoto").fields.get("payId"));
	}

	@Test
	public void aWorkerSignsForHisPayAndThePhotoStepOpensTheCameraWithoutExternalStorage() {
		TestServer.answer("payoff/subcontr/detail/payment/queryUnConfrimWorker", "{\"respCode\":\"1\",\"entry\":{"
				+ "\"respMsg\":\"查询成功\",\"result\":[{\"workerId\":\"w1\",\"workerName\":\"王强\",\"money\":\"300\"}]}}");
		TestServer.answer("payoff/subcontr/detail/payment/unConfirmSalayWorkerUnStatisticsV2", "{\"respCode\":\"1\","
				+ "\"entry\":{\"respMsg\":\"查询成功\",\"result\":[{\"payId\":\"pay1\",\"payDetailId\":\"d1\","
				+ "\"projectName\":\"滨江花苑3号楼\",\"workerName\":\"王强\",\"payAmt\":\"300\"}]}}");
		// Precondition: external storage is not mounted here. The camera step must still open
		// without it.
		assertFalse(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
		Activity waiting = Robolectric.buildActivity(PayBillWaitWorkerListActivity.class).setup().get();
		AppRun.run(1500);
		ListView rows = ((PullToRefreshListView) waiting.findViewById(R.id.lv_listview)).getRefreshableView();
		View wang = AppRun.row(rows, "王强");
		rows.performItemClick(wang, rows.getPositionForView(wang), 0);
		Activity bill = AppRun.next(waiting);
		AppRun.run(1500);
		assertEquals("w1", server.last("payoff/subcontr/detail/payment/unConfirmSalayWorkerUnStatisticsV2").fields
				.get("workerId"));
		assertTrue(AppRun.texts(bill).contains("支付工资：300元"));

		// Signing asks for confirmation first. Confirming the dialog is what leads to the camera
		// intent.
		bill.findViewById(R.id.act_tv_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_conform).performClick();
		AppRun.run(1500);
		Intent camera = shadowOf(bill).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output Uri must use the app's FileProvider authority rather than a plain file path.
		assertEquals("com.alladex.gomeet.fileProvider", photo.getAuthority());
	}

	@Test
	public void aReceiptIsMadeForAllWorkersOfTheBillAlsoAfterARefresh() throws Exception {
		TestServer.answer("payoff/queryUnUploadCertificateWorker", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\","
				+ "\"result\":[{\"name\":\"王强\",\"workerId\":\"w1\",\"money\":\"300\",\"payDetailId\":\"d1\"},"
				+ "{\"name\":\"李明\",\"workerId\":\"w2\",\"money\":\"200\",\"payDetailId\":\"d2\"}]}}");
		TestServer.answer("payoff/uploadPayCertificateV1", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\"}}");
		// payConfirm "04" from the intent must be passed on unchanged in the upload.
		Intent receipt = new Intent().putExtra("payId", "pay1").putExtra("payConfirm", "04").putExtra("payType", "01");
		SalaryDetailWorkersActivity workers = Robolectric.buildActivity(SalaryDetailWorkersActivity.class, receipt)
				.setup().get();
		AppRun.run(1500);
		TextView total = (TextView) workers.findViewById(R.id.tv_totalmoney);
		// 300 + 200 gives "500元" for the bill's two workers.
		assertEquals("500元", total.getText().toString());
		StandInServer.Request loaded = server.last("payoff/queryUnUploadCertificateWorker");

		// The pull must record a new request (assertNotSame), and the total must stay "500元"
		// rather than adding the reloaded rows again.
		AppRun.pull(workers.findViewById(R.id.lv_listview));
		AppRun.run(1500);
		assertNotSame(loaded, server.last("payoff/queryUnUploadCertificateWorker"));
		assertEquals("500元", total.getText().toString());
		workers.findViewById(R.id.tv_submit).performClick();
		AppRun.run(1500);

		JSONObject sent = new JSONObject(server.last("payoff/uploadPayCertificateV1").fields.get("json"));
		// Both workers' payDetailIds are sent, in list order.
		assertEquals("[\"d1\",\"d2\"]", sent.getJSONArray("payDetailId").toString());
		assertEquals("04", sent.getString("payConfirm"));
		Intent list = shadowOf(workers).getNextStartedActivity();
		assertEquals("pay1", list.getStringExtra("payId"));
		// The next screen gets the bill's payId and the same id list as a JSON string.
		assertEquals("[\"d1\",\"d2\"]", list.getStringExtra("json"));
	}

	private static void assertWorker(JSONObject worker, String id, String money) throws Exception {
		assertEquals(id, worker.getString("workerId"));
		// The fixed amount is posted under "liveMoney".
		assertEquals(money, worker.getString("liveMoney"));
	}

	private static String bill(String payId, String processId) {
		// Both bills are for project p1, each with payoffAmt 250 and applyState "01".
		return "{\"payId\":\"" + payId + "\",\"processId\":\"" + processId + "\",\"projectId\":\"p1\","
				+ "\"projectName\":\"滨江花苑3号楼\",\"payoffAmt\":250,\"applyState\":\"01\",\"applyStateName\":\"待付款\"}";
	}
}

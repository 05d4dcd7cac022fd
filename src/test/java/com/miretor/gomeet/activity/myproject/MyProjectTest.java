/*
 * Tests a contractor's project screens with roleId "3" logged in as "u3": the accepted and
 * awaiting lists, the project detail and its title-bar menu, accepting the superior, publishing an
 * odd job, editing a project, listing attendance devices and accepting a scanned project code.
 * setUp stores the login and writes the detail answer that the project detail screens read. Each
 * test then writes its own answers, builds a screen directly or follows one through AppRun.next,
 * runs the looper so the answers arrive, and checks both what the screen shows and the fields of
 * the request the server recorded.
 */
package com.miretor.gomeet.activity.myproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.alladex.gomeet.R;
import com.miretor.gomeet.AppRun;
import com.miretor.gomeet.TestServer;
import com.miretor.gomeet.activity.MainActivityByContra;
import com.miretor.gomeet.activity.accountbook.HardwardGrantAuthActivity;
import com.miretor.gomeet.global.CodeContants;

import java.util.Arrays;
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
 * A contractor's projects: the lists, a project's detail, accepting the superior, publishing odd jobs,
 * a project's attendance devices.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProjectTest {

	/**
	 * Detail answer for project 1001: parentProjectId "900" is the id the superior approval must
	 * send, isAllowModify "1" and parApprovalState "00" go with the menu actions, and contractList
	 * holds one partner.
	 */
	private static final String DETAIL = "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\",\"subproject\":{"
			+ "\"projectName\":\"阳光花园一期\",\"subProjectId\":\"1001\",\"subcontractorId\":\"u3\","
			+ "\"contractName\":\"张建国\",\"parContractName\":\"宏达建设集团有限公司\",\"parContractPhone\":\"13900000002\","
			+ "\"parentProjectId\":\"900\",\"parCompanyName\":\"宏达建设集团有限公司\",\"parApprovalState\":\"00\","
			+ "\"parentContractId\":\"u2\",\"isAllowModify\":\"1\",\"projectPay\":120000.4,\"projectScope\":\"木工\","
			+ "\"projectState\":\"02\",\"subProjectState\":\"在建\",\"contractList\":[{\"subcontractorName\":\"李四劳务\","
			+ "\"subProjectId\":\"2001\",\"projectId\":\"1001\",\"contractName\":\"李四\",\"contractPhone\":\"13700000001\","
			+ "\"subcontractorId\":\"u4\",\"projectPay\":30000,\"subProjectState\":\"在建\",\"projectScope\":\"钢筋\","
			+ "\"commenta\":null,\"projectState\":\"02\"}],\"approvalList\":[]}}}";

	/**
	 * Shared StandInServer; its request log runs across tests, so checks read the latest request
	 * for a path.
	 */
	private StandInServer server;

	@Before
	public void setUp() {
		server = TestServer.get();
		// Stores the contractor's login as "u3"; the requests below are expected to carry that id.
		AppRun.logIn("3", "u3");
		// Written before every test, since the detail screens in several tests read this answer.
		TestServer.answer("subproject/detailV1", DETAIL);
	}

	@Test
	public void myProjectsShowsTheAcceptedAndTheAwaitingListsAndOpensAProject() {
		// The accepted list has one project and the awaiting list another; only the selected tab's
		// list should show.
		TestServer.answer("subproject/list", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\",\"acceptList\":[{"
				+ "\"projectName\":\"阳光花园一期\",\"subProjectId\":\"1001\",\"contractName\":\"张建国\","
				+ "\"parContractName\":\"宏达建设集团有限公司\",\"projectPay\":120000,\"subProjectState\":\"在建\","
				+ "\"approvalState\":\"01\",\"projectScope\":\"木工\",\"projectCode\":\"YGHY-01\"}],\"auditList\":[{"
				+ "\"projectName\":\"滨江花苑3号楼\",\"subProjectId\":\"1002\",\"contractName\":\"宏达建设集团有限公司\","
				+ "\"projectPay\":null,\"subProjectState\":\"待审核\",\"parContractName\":null,\"approvalState\":\"00\"}]}}");
		MyProjectActivity screen = Robolectric.buildActivity(MyProjectActivity.class).setup().get();
		AppRun.run(1500);

		// The list request must go out as a GET.
		assertEquals("GET", server.last("subproject/list").method);
		List<String> texts = AppRun.texts(screen);
		assertTrue(texts.toString(), texts.contains("阳光花园一期"));
		// The pay of 120000 is shown after the label with two spaces.
		assertTrue(texts.contains("工程款:  120000"));
		assertTrue(texts.contains("工程代码:  YGHY-01"));
		// Checked on first load: the awaiting project must not show while the left tab is
		// selected.
		assertFalse(texts.contains("滨江花苑3号楼"));

		// The right button switches to the awaiting list; 200 ms is enough because no request is
		// made.
		screen.findViewById(R.id.rbtn_my_project_right).performClick();
		AppRun.run(200);
		texts = AppRun.texts(screen);
		assertTrue(texts.toString(), texts.contains("滨江花苑3号楼"));
		assertFalse(texts.contains("阳光花园一期"));

		screen.findViewById(R.id.rbtn_my_project_left).performClick();
		AppRun.run(200);
		tapRow(screen, "阳光花园一期");
		// Tapping the accepted row opens the project detail with that row's subProjectId.
		AcceptProjectActivity detail = (AcceptProjectActivity) AppRun.next(screen);
		assertEquals("1001", detail.getIntent().getStringExtra("subProjectId"));
		AppRun.run(1500);
		assertEquals("1001", server.last("subproject/detailV1").fields.get("subProjectId"));
		// In the detail screen the pay gets the currency unit after it.
		assertTrue(AppRun.texts(detail).contains("工程款:  120000元"));
	}

	@Test
	public void theProjectsTabOpensAProjectsDetailWithItsPartners() {
		// Built with no intent; the main screen runs on the login stored in setUp.
		MainActivityByContra main = Robolectric.buildActivity(MainActivityByContra.class).setup().get();
		AppRun.run(1000);
		MainActivityByContra.fragmentTabHost.setCurrentTab(2);
		AppRun.run(1500);
		// Tab 2's project list request carries the logged-in user's id as currId.
		assertEquals("u3", server.last("subproject/subcontract/subcontractorProjectlistV2").fields.get("currId"));

		tapRow(main, "滨江花苑3号楼");
		AcceptProjectActivity detail = (AcceptProjectActivity) AppRun.next(main);
		assertEquals("1002", detail.getIntent().getStringExtra("subProjectId"));
		assertEquals("1002", detail.getIntent().getStringExtra("projectId"));
		// The list passes undertakeMonitor "1" along with the ids; the detail request then carries
		// roleId "3".
		assertEquals("1", detail.getIntent().getStringExtra("undertakeMonitor"));
		AppRun.run(1500);

		StandInServer.Request sent = server.last("subproject/detailV1");
		assertEquals("1002", sent.fields.get("subProjectId"));
		assertEquals("3", sent.fields.get("roleId"));
		List<String> texts = AppRun.texts(detail);
		// The screen shows the detail answer's project name even though 1002 was asked for, since
		// the server answers every detail request with DETAIL.
		assertTrue(texts.toString(), texts.contains("阳光花园一期"));
		assertTrue(texts.contains("工程款:  120000元"));
		assertTrue(texts.contains("状态:  在建"));
		assertTrue(texts.contains("工程范围:  木工"));
		assertTrue(texts.contains("上级：宏达建设集团有限公司"));
		assertTrue(texts.contains("李四"));
		// The title-bar button is visible for this project, which openProjectMenu then taps.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.right_view).getVisibility());
	}

	@Test
	public void acceptingTheSuperiorApprovesTheParentProject() {
		TestServer.answer("subproject/monitorApproveV1", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"审批成功\"}}");
		openProjectMenu();
		// The popup menu is read from the application shadow as the latest one shown.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		View approve = menu.getContentView().findViewById(R.id.tvbtn_accept_up_approve);
		assertEquals(View.VISIBLE, approve.getVisibility());
		approve.performClick();
		// Tapping the approve item closes the menu before the confirm dialog appears.
		assertFalse(menu.isShowing());

		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定宏达建设集团有限公司成为上级经理吗？",
				((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
		ask.findViewById(R.id.tv_dialog_conform).performClick();
		AppRun.run(1500);

		StandInServer.Request sent = server.last("subproject/monitorApproveV1");
		assertEquals("POST", sent.method);
		// The approval sends the parent project's id, "900" from DETAIL, not the project's own
		// 1001.
		assertEquals("900", sent.fields.get("subProjectId"));
		// state "1" is the approving choice sent with the POST.
		assertEquals("1", sent.fields.get("state"));
		assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void publishingAnOddJobPostsTheFormForTheChosenProject() {
		TestServer.answer("subproject/oddjob/projects", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\",\"list\":["
				+ "{\"projectId\":\"1001\",\"projectName\":\"阳光花园一期\"},{\"projectId\":\"1002\",\"projectName\":\"滨江花苑3号楼\"}]}}");
		TestServer.answer("subproject/oddjob/add", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"添加成功\"}}");
		// The screen fills its project spinner from the oddjob projects answer.
		PublishNewWorkActivity screen = Robolectric.buildActivity(PublishNewWorkActivity.class).setup().get();
		AppRun.run(1500);

		Spinner project = (Spinner) screen.findViewById(R.id.spinner_new_project_name);
		assertEquals(2, project.getCount());
		// Index 1 is the second project in the answer, so the post must carry projectId "1002".
		project.setSelection(1);
		AppRun.run(100);
		// The picker's months start at 0, so month 2 is shown as 3 here and month 9 is sent as 10
		// in endDate; neither is zero-padded.
		AppRun.pickDate(screen.findViewById(R.id.tv_new_start), 2024, 2, 5);
		AppRun.pickDate(screen.findViewById(R.id.tv_new_end), 2024, 9, 15);
		assertEquals("2024-3-5", ((TextView) screen.findViewById(R.id.tv_new_start)).getText().toString());
		((EditText) screen.findViewById(R.id.et_new_reward)).setText("300");
		((EditText) screen.findViewById(R.id.et_new_type)).setText("木工");
		((EditText) screen.findViewById(R.id.et_new_num)).setText("5");
		((EditText) screen.findViewById(R.id.et_new_content)).setText("三年以上 经验");
		screen.findViewById(R.id.tv_new_submit).performClick();
		AppRun.run(1500);

		StandInServer.Request sent = server.last("subproject/oddjob/add");
		assertEquals("POST", sent.method);
		assertEquals("1002", sent.fields.get("projectId"));
		assertEquals("2024-3-5", sent.fields.get("startDate"));
		assertEquals("2024-10-15", sent.fields.get("endDate"));
		assertEquals("300", sent.fields.get("pay"));
		assertEquals("木工", sent.fields.get("workType"));
		assertEquals("5", sent.fields.get("workNum"));
		// The content was typed with a space, and the post carries it with the space removed.
		assertEquals("三年以上经验", sent.fields.get("workRequire"));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// A successful post toasts the server's message and closes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anOddJobEndingBeforeItStartsIsNotPosted() {
		TestServer.answer("subproject/oddjob/projects", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\",\"list\":["
				+ "{\"projectId\":\"1001\",\"projectName\":\"阳光花园一期\"}]}}");
		PublishNewWorkActivity screen = Robolectric.buildActivity(PublishNewWorkActivity.class).setup().get();
		AppRun.run(1500);
		// The latest add request before the submit; assertSame later proves no new one was sent.
		StandInServer.Request before = server.last("subproject/oddjob/add");

		// Month and day are not zero-padded: as plain digits "2024315" would come after "2024112".
		AppRun.pickDate(screen.findViewById(R.id.tv_new_start), 2024, 10, 2);
		// End month index 2 lies before start month index 10, so the end date is earlier than the
		// start.
		AppRun.pickDate(screen.findViewById(R.id.tv_new_end), 2024, 2, 15);
		((EditText) screen.findViewById(R.id.et_new_reward)).setText("300");
		((EditText) screen.findViewById(R.id.et_new_type)).setText("木工");
		((EditText) screen.findViewById(R.id.et_new_num)).setText("5");
		((EditText) screen.findViewById(R.id.et_new_content)).setText("经验");
		screen.findViewById(R.id.tv_new_submit).performClick();
		AppRun.run(500);

		// The screen rejects the form with this toast and neither posts nor closes.
		assertEquals("结束日期不能早于开始日期，请重新填写", ShadowToast.getTextOfLatestToast());
		assertSame(before, server.last("subproject/oddjob/add"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void editingAProjectShowsItsPayAsGivenAndSavesItsCoordinatesPlain() {
		// The edit answer gives a pay with one decimal and coordinates as a JSON string inside the
		// JSON.
		TestServer.answer("subproject/editProjectNewV1_1", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\","
				+ "\"projectInfo\":{\"projectName\":\"阳光花园一期\",\"projectPay\":268500.6,\"projectScope\":\"木工\","
				+ "\"latitude\":30.2741,\"longitude\":120.1551,\"projectDistance\":\"3\",\"coordinates\":"
				+ "\"[{\\\"latitude\\\":\\\"30.2741\\\",\\\"longitude\\\":\\\"120.1551\\\",\\\"address\\\":\\\"西湖区文三路\\\"}]\"}}}");
		TestServer.answer("subproject/editProjectNewV1_2", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"修改成功\"}}");
		AcceptProjectActivity detail = openProjectMenu();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tvbtn_accept_project_modify).performClick();
		// The menu's modify item opens the edit screen, which requests the project by projectId
		// 1001.
		ProjectNewListActivity2 edit = (ProjectNewListActivity2) AppRun.next(detail);
		AppRun.run(1500);
		assertEquals("1001", server.last("subproject/editProjectNewV1_1").fields.get("projectId"));
		// The pay field shows the pay exactly as given, 268500.6, not rounded.
		assertEquals("268500.6", ((EditText) edit.findViewById(R.id.ce_project_money)).getText().toString());

		edit.findViewById(R.id.tv_submit).performClick();
		AppRun.run(1500);
		StandInServer.Request sent = server.last("subproject/editProjectNewV1_2");
		// Saving sends the pay and the first coordinate's latitude and longitude as plain decimal
		// text, the same digits the answer held.
		assertEquals("268500.6", sent.fields.get("projectPay"));
		assertEquals("30.2741", sent.fields.get("latitude"));
		assertEquals("120.1551", sent.fields.get("longitude"));
		assertTrue(edit.isFinishing());
	}

	@Test
	public void aProjectsDevicesAreAllListedEvenWhenOneHasNoName() {
		// Device d2 has no padname; it must still be listed with its code, like the two named
		// devices.
		TestServer.answer("padCode/queryPadByProIdAndSubconId", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\","
				+ "\"result\":[{\"padId\":\"d1\",\"padname\":\"东门考勤机\",\"padcode\":\"A100\"},"
				+ "{\"padId\":\"d2\",\"padcode\":\"A200\"},{\"padId\":\"d3\",\"padname\":\"西门考勤机\",\"padcode\":\"A300\"}]}}");
		HardwardGrantAuthActivity devices = Robolectric.buildActivity(HardwardGrantAuthActivity.class,
				new Intent().putExtra("projectId", "1001")).setup().get();
		AppRun.run(1500);
		assertEquals("1001", server.last("padCode/queryPadByProIdAndSubconId").fields.get("projectId"));
		List<String> shown = AppRun.texts(devices);
		// Each device code is shown after its label; all three codes and both names must appear.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("东门考勤机", "串码号：A100", "串码号：A200",
				"西门考勤机", "串码号：A300")));
	}

	@Test
	public void aScannedProjectCodeIsAcceptedAndABadCodeClosesTheScreen() {
		TestServer.answer("subproject/new/contractV1", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\"}}");
		// The scanned code is name#subProjectId#subcontractorId; the screen asks to confirm taking
		// on the named project.
		QRDisplayActivity accept = scanned("滨江花苑3号楼#2001#u9");
		assertTrue(AppRun.texts(accept).contains("确定承接滨江花苑3号楼工程？"));
		accept.findViewById(R.id.tv_submit).performClick();
		AppRun.run(1500);
		StandInServer.Request sent = server.last("subproject/new/contractV1");
		assertEquals("2001", sent.fields.get("subProjectId"));
		assertEquals("u9", sent.fields.get("subcontractorId"));
		// The logged-in contractor "u3" is sent as the child subcontractor under the code's "u9".
		assertEquals("u3", sent.fields.get("childSubcontractorId"));

		// A code without that form toasts an error and finishes the screen at once.
		QRDisplayActivity bad = scanned("not-a-project");
		assertEquals("二维码不正确,请扫描正确的二维码", ShadowToast.getTextOfLatestToast());
		assertTrue(bad.isFinishing());
		AppRun.run(500);
		// The bad code sends no contract request, so the latest one is still the first scan's.
		assertSame(sent, server.last("subproject/new/contractV1"));
	}

	/** A contractor's project, as its list opens it, with the title bar's menu open. */
	private static AcceptProjectActivity openProjectMenu() {
		// The extras are those the list passes, with undertakeMonitor "1", and the detail answer
		// is DETAIL from setUp.
		AcceptProjectActivity detail = Robolectric.buildActivity(AcceptProjectActivity.class,
				new Intent().putExtra("subProjectId", "1001").putExtra("projectId", "1001")
						.putExtra("undertakeMonitor", "1"))
				.setup().get();
		AppRun.run(1500);
		// Tapping the title bar's right view opens the project popup menu that callers read.
		detail.findViewById(R.id.right_view).performClick();
		return detail;
	}

	/** The screen the scanner opens for a project code read in 承接 mode. */
	private static QRDisplayActivity scanned(String code) {
		// result_qrcode holds the scanned text, and from_where_activity picks the project-accept
		// handling in the screen.
		Intent intent = new Intent().putExtra("result_qrcode", code).putExtra("from_where_activity", CodeContants.INTENT_ACCOUNT_SCAN_PROACCEPT);
		return Robolectric.buildActivity(QRDisplayActivity.class, intent).setup().get();
	}

	/** Taps the list row that shows the text. */
	static void tapRow(Activity screen, String text) {
		// Searches the whole window for a visible TextView with exactly this text; the first one
		// found depth-first is used.
		View view = find(screen.getWindow().getDecorView(), text);
		assertNotNull(text + " not shown", view);
		// Climbs from the text to the row view that is a direct child of the list, since
		// performItemClick needs that row.
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		// The cast assumes the AdapterView holding the row is a ListView.
		ListView list = (ListView) view.getParent();
		// The position comes from the list, not the child index, so rows scrolled off the top
		// don't shift it.
		int position = list.getPositionForView(view);
		list.performItemClick(view, position, list.getItemIdAtPosition(position));
	}

	private static View find(View view, String text) {
		// A hidden view and all of its children are skipped, so a row in a hidden list is never
		// tapped.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

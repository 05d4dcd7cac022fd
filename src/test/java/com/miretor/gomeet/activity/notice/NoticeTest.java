/*
 * Covers sending and reading notices for a user logged in as u2 with role "2". setUp answers the
 * inbox with one unread notice, n1 with detail d1. The send tests open a new notice from the inbox
 * menu and pick a project and a manager through choose. choose builds the list screen the notice
 * started for a result, ticks a row, submits and feeds the result back. The send itself is checked
 * by parsing the JSON fields of the recorded POST. The last test holds AsyncTask work in a list,
 * so it can choose the order of two detail loads.
 */
package com.miretor.gomeet.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alladex.gomeet.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miretor.gomeet.AppRun;
import com.miretor.gomeet.TestServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Notices: sending one to chosen projects and managers, reading one from the inbox. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	/**
	 * The detail endpoint, answered twice in the reply test with different notices.
	 */
	private static final String DETAIL = "notification/detail/queryNotificationDetail";

	private StandInServer server;

	@Before
	public void setUp() {
		server = TestServer.get();
		AppRun.logIn("2", "u2");
		// involveProjectName is a JSON array written inside a string, and the inbox shows it as
		// "涉及项目：阳光花园一期；".
		TestServer.answer("notification/receive/queryReceiveListV1", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\","
				+ "\"result\":[{\"sendId\":\"u3\",\"contractName\":\"张建国\",\"title\":\"安全检查\",\"createTime\":1700000000000,"
				+ "\"involveProjectName\":\"[\\\"阳光花园一期\\\"]\",\"isRead\":\"0\",\"notificationId\":\"n1\","
				+ "\"parentNotificationId\":\"\",\"detailId\":\"d1\",\"dateStr\":\"2023-11-15\",\"type\":\"0\"}]}}");
	}

	@Test
	public void aNoticeIsSentToTheChosenProjectsAndManagers() {
		// Replies are set before the notice opens, so the list screens find them when they load.
		TestServer.answer("subproject/notification/queryProjectListByCurrIdV2", "{\"respCode\":\"1\",\"entry\":{"
				+ "\"respMsg\":\"查询成功\",\"result\":[{\"projectId\":\"1001\",\"projectName\":\"阳光花园一期\"},"
				+ "{\"projectId\":\"1002\",\"projectName\":\"滨江花苑3号楼\"}]}}");
		TestServer.answer("subcontractor/notification/querySubcontractorByProjectV1", "{\"respCode\":\"1\",\"entry\":{"
				+ "\"respMsg\":\"查询成功\",\"result\":[{\"subcontractorId\":\"u3\",\"contractName\":\"张建国\",\"roleId\":\"3\"},"
				+ "{\"subcontractorId\":\"u6\",\"contractName\":\"李娜\",\"roleId\":\"6\"}]}}");
		TestServer.answer("notification/send/sendNotificationV1", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"发送成功\"}}");
		AddNoticeActivity add = openNewNotice();

		((EditText) add.findViewById(R.id.et_title)).setText("安全检查");
		add.findViewById(R.id.tvbtn_projectlist).performClick();
		// The project list returns result code 17 and the manager list returns 18, and choose
		// asserts each.
		choose(add, "滨江花苑3号楼", 17);
		add.findViewById(R.id.tvbtn_contractorlist).performClick();
		choose(add, "李娜", 18);
		// Chosen names are shown joined, each followed by ";".
		assertEquals("滨江花苑3号楼;", ((TextView) add.findViewById(R.id.tv_projectnamearray)).getText().toString());
		assertEquals("李娜;", ((TextView) add.findViewById(R.id.tv_contractornamearray)).getText().toString());
		((EditText) add.findViewById(R.id.et_content)).setText("明天上午九点全员安全检查");
		add.findViewById(R.id.tv_submit).performClick();
		AppRun.run(2000);

		StandInServer.Request sent = server.last("notification/send/sendNotificationV1");
		assertEquals("POST", sent.method);
		assertEquals("2", sent.fields.get("roleId"));
		// "notifictionJson" is the field name as the request carries it.
		JsonObject notice = JsonParser.parseString(sent.fields.get("notifictionJson")).getAsJsonObject();
		assertEquals("安全检查", notice.get("title").getAsString());
		assertEquals("明天上午九点全员安全检查", notice.get("content").getAsString());
		assertEquals("0", notice.get("isWorker").getAsString());
		// Ids and names go as JSON arrays of strings; toString compares their exact JSON text.
		assertEquals("[\"1002\"]", notice.get("involveProjectId").toString());
		assertEquals("[\"滨江花苑3号楼\"]", notice.get("involveProjectName").toString());
		assertEquals("[\"李娜\"]", notice.get("receiveNameRemark").toString());
		// One receiver entry is sent for each chosen manager, with the id and role from the
		// manager list reply.
		JsonArray receivers = JsonParser.parseString(sent.fields.get("notifictionDetailJson")).getAsJsonArray();
		assertEquals(1, receivers.size());
		assertEquals("u6", receivers.get(0).getAsJsonObject().get("receiveSubcontractorId").getAsString());
		assertEquals("6", receivers.get(0).getAsJsonObject().get("receiveRoleid").getAsString());
		assertEquals("消息发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
	}

	@Test
	public void aNoticeWithoutAManagerIsNotSent() {
		TestServer.answer("subproject/notification/queryProjectListByCurrIdV2", "{\"respCode\":\"1\",\"entry\":{"
				+ "\"respMsg\":\"查询成功\",\"result\":[{\"projectId\":\"1001\",\"projectName\":\"阳光花园一期\"}]}}");
		AddNoticeActivity add = openNewNotice();
		((EditText) add.findViewById(R.id.et_title)).setText("安全检查");
		add.findViewById(R.id.tvbtn_projectlist).performClick();
		choose(add, "阳光花园一期", 17);
		((EditText) add.findViewById(R.id.et_content)).setText("明天检查");
		// Captured so assertSame can show that submit recorded no new send request.
		StandInServer.Request before = server.last("notification/send/sendNotificationV1");

		add.findViewById(R.id.tv_submit).performClick();
		AppRun.run(500);
		// A project but no manager: the toast shows, nothing is sent and the screen stays open.
		assertEquals("请选择项目经理", ShadowToast.getTextOfLatestToast());
		assertSame(before, server.last("notification/send/sendNotificationV1"));
		assertFalse(add.isFinishing());
	}

	@Test
	public void anUnreadNoticeIsMarkedReadAndShown() {
		TestServer.answer("notification/receive/updateReadToAreadyStatus", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\"}}");
		TestServer.answer("notification/detail/queryNotificationDetail", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\","
				+ "\"result\":{\"title\":\"安全检查\",\"sendName\":\"张建国\",\"content\":\"明天上午九点全员安全检查\","
				+ "\"createTimeStr\":\"2023-11-15 10:00\",\"isWorker\":\"0\",\"sendId\":\"u3\",\"sendRoleId\":\"3\","
				+ "\"involveProjectName\":\"[\\\"阳光花园一期\\\"]\",\"involveProjectId\":\"[\\\"1001\\\"]\","
				+ "\"receiveNameRemark\":\"[\\\"李娜\\\"]\",\"involveWorkerName\":\"[]\",\"involveWorkerId\":\"[]\","
				+ "\"type\":\"0\",\"photoList\":[]}}}");
		NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
		AppRun.run(1500);
		List<String> texts = AppRun.texts(list);
		assertTrue(texts.toString(), texts.contains("张建国"));
		assertTrue(texts.contains("涉及项目：阳光花园一期；"));

		// The tap first posts the mark-read with the row's detailId and then opens the detail with
		// its notificationId.
		tapRow(list, "安全检查");
		AppRun.run(1500);
		assertEquals("d1", server.last("notification/receive/updateReadToAreadyStatus").fields.get("detailId"));
		NoticeDetailActivity detail = (NoticeDetailActivity) AppRun.next(list);
		assertEquals("n1", detail.getIntent().getStringExtra("notificationId"));
		AppRun.run(1500);

		assertEquals("n1", server.last("notification/detail/queryNotificationDetail").fields.get("notificationId"));
		texts = AppRun.texts(detail);
		assertTrue(texts.toString(), texts.contains("安全检查"));
		assertTrue(texts.contains("明天上午九点全员安全检查"));
		assertTrue(texts.contains("涉及项目 | 阳光花园一期；"));
		assertTrue(texts.contains("推送项目经理 | 李娜；"));
		// The parent block stays hidden when the intent has no parentNotificationId.
		assertEquals(View.GONE, detail.findViewById(R.id.lin_parnotification).getVisibility());
	}

	@Test
	public void aReplyToAReplyShowsTheListsOfTheNoticeShownNotOfItsParent() {
		List<Runnable> loads = new ArrayList<Runnable>();
		// Each AsyncTask's work is added to loads instead of running, so the test runs them one by
		// one and sets a different DETAIL reply before each.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		NoticeDetailActivity detail;
		try {
			detail = Robolectric.buildActivity(NoticeDetailActivity.class, new Intent().putExtra("notificationId", "n2")
					.putExtra("parentNotificationId", "n1")).setup().get();
			TestServer.answer(DETAIL, notice("回复：安全检查", "滨江花苑3号楼", "王强", "赵刚"));
			// The first load asks for the shown notice n2, and the second asks for its parent n1.
			loads.remove(0).run();
			assertEquals("n2", server.last(DETAIL).fields.get("notificationId"));
			TestServer.answer(DETAIL, notice("安全检查", "阳光花园一期", "李娜", "孙伟"));
			loads.remove(0).run();
			assertEquals("n1", server.last(DETAIL).fields.get("notificationId"));
		} finally {
			// The executor override is cleared in finally, so later code is not left with the
			// queue.
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		AppRun.run(500);
		// The detail shows the project from the second reply, the n1 one, while the reply screen
		// below carries the first reply's project, manager and worker.
		assertTrue(AppRun.texts(detail).contains("涉及项目 | 阳光花园一期；"));

		detail.findViewById(R.id.tv_submit).performClick();
		List<String> reply = AppRun.texts(AppRun.next(detail));
		assertTrue(reply.toString(), reply.contains("涉及项目 | 滨江花苑3号楼；") && reply.contains("推送项目经理 | 王强；")
				&& reply.contains("涉及工人 | 赵刚；"));
	}

	/**
	 * Builds a detail reply with one project, one manager and one worker, each as a single-element
	 * array inside a string. The values are pasted in raw, so they must not contain quotes or
	 * backslashes.
	 */
	private static String notice(String title, String project, String manager, String worker) {
		return "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\",\"result\":{\"title\":\"" + title + "\","
				+ "\"sendName\":\"张建国\",\"content\":\"明天\",\"createTimeStr\":\"2023-11-15 10:00\",\"isWorker\":\"0\","
				+ "\"sendId\":\"u3\",\"sendRoleId\":\"3\",\"involveProjectName\":\"[\\\"" + project + "\\\"]\","
				+ "\"involveProjectId\":\"[\\\"1001\\\"]\",\"receiveNameRemark\":\"[\\\"" + manager + "\\\"]\","
				+ "\"involveWorkerName\":\"[\\\"" + worker + "\\\"]\",\"involveWorkerId\":\"[\\\"w9\\\"]\","
				+ "\"type\":\"0\",\"photoList\":[]}}}";
	}

	/** The inbox's menu opens a new notice without workers, as a user starts one. */
	private static AddNoticeActivity openNewNotice() {
		// Opens the inbox, clicks its right button, then clicks the no-worker entry in the latest
		// popup.
		NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
		AppRun.run(1000);
		list.findViewById(R.id.right_view).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.tv_notice_noworker).performClick();
		AddNoticeActivity add = (AddNoticeActivity) AppRun.next(list);
		// The notice is started with isWorker "0".
		assertEquals("0", add.getIntent().getStringExtra("isWorker"));
		return add;
	}

	/** Runs the list screen the notice opened for a result, checks the row and confirms. */
	private static void choose(AddNoticeActivity add, String row, int resultCode) {
		// The screen class is read from the started intent, so choose works for both the project
		// list and the manager list.
		ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
		Activity picker;
		try {
			picker = Robolectric.buildActivity(
					Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class),
					started.intent).setup().get();
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown unchecked, so the test fails there.
			throw new IllegalStateException(e);
		}
		AppRun.run(1500);
		// The row is found by its text, and its checkbox is clicked.
		rowOf(picker, row).findViewById(R.id.cb_check).performClick();
		picker.findViewById(R.id.btn_submit).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(resultCode, shadowOf(picker).getResultCode());
		// The result goes back with the original request intent, as the notice screen would
		// receive it.
		shadowOf(add).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void tapRow(Activity screen, String text) {
		View row = rowOf(screen, text);
		// The row's direct parent must be a ListView for this cast.
		ListView list = (ListView) row.getParent();
		int position = list.getPositionForView(row);
		// The row view, its position and its adapter id go through performItemClick, so the list's
		// item click listener runs as on a real tap.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The list row that shows the text. */
	private static View rowOf(Activity screen, String text) {
		// Fails with the text when no visible view shows it.
		View view = find(screen.getWindow().getDecorView(), text);
		assertNotNull(text + " not shown", view);
		// Climbs from the text view to the child directly under the AdapterView, which is the row
		// itself; the text must lie inside an adapter view.
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static View find(View view, String text) {
		// A view that is not VISIBLE ends the search of its whole subtree, so copies of the text
		// in hidden or gone layouts never match.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			// Depth-first in child order, so the first visible match wins.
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

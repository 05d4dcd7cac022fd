/*
 * Tests the reward-or-punishment screen opened from worker w2's details. setUp logs in, answers
 * the projects-by-date query with two projects and the insert with success, so each test only
 * drives the screen. The helpers pick a date through the DatePickerDialog, a project through the
 * list dialog and a remark through the edit dialog. The date must come first: the project query
 * carries it as chooseDate, and without a date the project row only shows a toast.
 */
package com.miretor.gomeet.activity.myworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.alladex.gomeet.R;
import com.google.gson.Gson;
import com.miretor.gomeet.AppRun;
import com.miretor.gomeet.TestServer;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** "奖惩" from a worker's details: a dated reward or punishment on one of the worker's projects. */
@RunWith(RobolectricTestRunner.class)
public class RewardOrPunishmentTest {

	/**
	 * Two projects, so the list title reads "请选择项目(2)" and index 1 picks p2, "阳光花园一期".
	 */
	private static final String PROJECTS = "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\",\"result\":["
			+ "{\"projectId\":\"p1\",\"projectName\":\"滨江花苑3号楼\"},{\"projectId\":\"p2\",\"projectName\":\"阳光花园一期\"}]}}";

	private StandInServer server;

	@Before
	public void setUp() {
		server = TestServer.get();
		// Logs in as role "3" with id "s3", which later appear as roleid and subcontractorId in
		// the record.
		WorkerScreens.logInContractor();
		TestServer.answer("rewardsPenalties/project/workerInprojectByDateV2", PROJECTS);
		TestServer.answer("rewardsPenalties/insertRewardsPenaltiesV1",
				"{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\"}}");
	}

	@Test
	public void aPunishmentIsRecordedForTheChosenDayAndProject() {
		RewardOrPunishmentActivity screen = open();
		assertTrue(AppRun.texts(screen).contains("工人：王五"));

		// Month 2 counts from 0, so this is March: 2024, 2, 5 becomes "2024-03-05".
		pickDate(screen, 2024, 2, 5);
		pickProject(screen, 1);
		StandInServer.Request asked = server.last("rewardsPenalties/project/workerInprojectByDateV2");
		assertEquals("w2", asked.fields.get("workerId"));
		assertEquals("2024-03-05", asked.fields.get("chooseDate"));
		assertEquals("阳光花园一期", text(screen, R.id.tv_project));
		// The leading and trailing spaces must be trimmed before sending, giving "未戴安全帽".
		writeRemark(screen, "  未戴安全帽 ");
		// The bad-nature button is expected to send nature "1".
		screen.findViewById(R.id.rb_nature_bad).performClick();
		screen.findViewById(R.id.tv_submit).performClick();
		AppRun.run(1500);

		Map<?, ?> record = new Gson().fromJson(
				server.last("rewardsPenalties/insertRewardsPenaltiesV1").fields.get("json"), Map.class);
		assertEquals("w2", record.get("workerId"));
		assertEquals("s3", record.get("subcontractorId"));
		assertEquals("2024-03-05", record.get("recordTime"));
		assertEquals("p2", record.get("projectId"));
		assertEquals("未戴安全帽", record.get("remark"));
		assertEquals("1", record.get("nature"));
		assertEquals("3", record.get("roleid"));
		assertEquals("奖惩记录发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anotherDayDropsTheChosenProjectAndNothingIsSentWithoutOne() {
		RewardOrPunishmentActivity screen = open();
		// Before any date is picked, tapping the project row only shows "请先选择时间".
		screen.findViewById(R.id.lin_project).performClick();
		assertEquals("请先选择时间", ShadowToast.getTextOfLatestToast());

		pickDate(screen, 2024, 2, 5);
		pickProject(screen, 0);
		writeRemark(screen, "表现良好");
		// Picking a different day clears the project chosen for the earlier day, so the project
		// text is empty.
		pickDate(screen, 2024, 2, 6);
		assertEquals("", text(screen, R.id.tv_project));
		screen.findViewById(R.id.tv_submit).performClick();
		AppRun.run(500);

		assertEquals("请选择工程", ShadowToast.getTextOfLatestToast());
		// The missing project stops the submit locally: no insert reaches the server, and the
		// screen stays open.
		assertEquals(0, TestServer.sent("rewardsPenalties/insertRewardsPenaltiesV1"));
		assertFalse(screen.isFinishing());
	}

	private static RewardOrPunishmentActivity open() {
		WorkerDetailActivityNew detail = WorkerScreens.openDetail();
		detail.findViewById(R.id.lin_reward).performClick();
		return (RewardOrPunishmentActivity) AppRun.next(detail);
	}

	/** month as DatePicker counts it, from 0. */
	private static void pickDate(RewardOrPunishmentActivity screen, int year, int month, int day) {
		// Opens the picker, sets the date and confirms with the positive button. The short run
		// lets the screen handle the chosen date.
		screen.findViewById(R.id.lin_time).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.run(100);
	}

	private static void pickProject(RewardOrPunishmentActivity screen, int index) {
		screen.findViewById(R.id.lin_project).performClick();
		// The project list dialog is read only after this run, because it appears once the project
		// query has been answered.
		AppRun.run(1500);
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("请选择项目(2)", list.getTitle().toString());
		list.clickOnItem(index);
	}

	private static void writeRemark(RewardOrPunishmentActivity screen, String remark) {
		screen.findViewById(R.id.lin_remarker).performClick();
		// The remark is typed into the dialog's edit field, then confirmed with its submit view.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_edit)).setText(remark);
		dialog.findViewById(R.id.tv_dialog_submit).performClick();
	}

	private static String text(RewardOrPunishmentActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}

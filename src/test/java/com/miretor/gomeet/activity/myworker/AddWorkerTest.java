/*
 * Drives the add-worker flow one screen at a time under Robolectric. The home tile opens the
 * front-side scan screen, which leads to the back-side screen, then the photo screen, then the
 * camera. Each hardware step is replaced by handing the waiting screen the result it asked for.
 * Card data goes into CardInfoHolder before the scan result is delivered, and the camera result
 * carries the path of a JPEG written during the test. The helpers must run in order, each taking
 * the screen the previous one returned, because each reads the next activity its predecessor
 * started. Server answers are set with TestServer.answer before a screen asks, and the requests
 * are read back from the StandInServer afterwards.
 */
package com.miretor.gomeet.activity.myworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alladex.gomeet.R;
import com.google.gson.Gson;
import com.miretor.gomeet.AppRun;
import com.miretor.gomeet.TestServer;
import com.miretor.gomeet.activity.MainActivityByContra;
import com.miretor.gomeet.activity.scanaddworker.CameraForAddWorker;
import com.miretor.gomeet.activity.scanaddworker.SensetimeScanIdNumberBackAddWorkerActivity;
import com.miretor.gomeet.activity.scanaddworker.SensetimeScanIdNumberFrontAddWorkerActivity;
import com.miretor.gomeet.activity.scanaddworker.ShowPhotoForAddWorkerActivity;
import com.miretor.gomeet.sensetime.idcard.CardInfoHolder;
import com.miretor.gomeet.sensetime.idcard.IdCardActivity;
import com.sensetime.senseid.sdk.card.id.IdCardInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * "添加工人" on the home tab: the ID card's two sides are scanned, a face photo is taken, the server
 * checks the face against the card and the worker is registered. The scanner and the camera are
 * hardware; the tests hand the screens what they would return. New workers who joined by themselves
 * are approved on "新工友".
 */
@RunWith(RobolectricTestRunner.class)
public class AddWorkerTest {

	/**
	 * Shared server whose recorded requests, fetched with last(path), are what the assertions
	 * inspect.
	 */
	private StandInServer server;

	@Before
	public void setUp() {
		server = TestServer.get();
		// Logs in as role "3" with id "s3" before any screen of a test is built.
		AppRun.logIn("3", "s3");
		// Both permissions are granted before any screen asks, so no permission prompt sits
		// between the camera and photo-saving steps.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Test
	public void aScannedWorkerWhoseFaceMatchesIsRegistered() throws Exception {
		// The face check answers code "1" and vaildResult "01". The registration checked below
		// must carry both values on.
		TestServer.answer("worker/createWorkerNewV4", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"匹配成功\","
				+ "\"code\":\"1\",\"vaildResult\":\"01\",\"badRecord\":null}}");
		TestServer.answer("worker/registerWorkerV1_4", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\"}}");
		SensetimeScanIdNumberFrontAddWorkerActivity front = openFromHome();
		SensetimeScanIdNumberBackAddWorkerActivity back = scanBack(front);

		Activity photo = takePhoto(back);
		// Submit finishes the photo screen, but its result reaches the back-side screen only
		// through deliver on the next line.
		photo.findViewById(R.id.tv_submit).performClick();
		deliver(back, photo);
		// The checks on both requests come after this run, because the back-side screen sends them
		// only after receiving the photo result.
		AppRun.run(3000);

		StandInServer.Request check = server.last("worker/createWorkerNewV4");
		assertEquals("POST", check.method);
		// The person's scanned data travels as one JSON string in the "json" field, parsed here
		// into a map.
		Map<?, ?> person = new Gson().fromJson(check.fields.get("json"), Map.class);
		assertEquals("张三", person.get("name"));
		assertEquals("11010519491231002X", person.get("idNumber"));
		assertTrue(check.fields.get("photo").startsWith("file:"));

		StandInServer.Request sent = server.last("worker/registerWorkerV1_4");
		Map<?, ?> worker = new Gson().fromJson(sent.fields.get("workerJson"), Map.class);
		assertEquals("张三", worker.get("name"));
		// The scanned "男" must arrive as "1" in the sex field, and the scan's ethnicity, address,
		// issuing authority and validity arrive under the keys checked below.
		assertEquals("1", worker.get("sex"));
		assertEquals("汉", worker.get("minor"));
		assertEquals("北京市朝阳区", worker.get("address"));
		assertEquals("北京市公安局朝阳分局", worker.get("retreat"));
		assertEquals("2010.01.01-2030.01.01", worker.get("expiryday"));
		assertEquals("1", worker.get("code"));
		assertEquals("01", worker.get("vaildResult"));
		// All four image fields must be sent as files. The message includes every field, so a
		// failure shows which one is missing.
		for (String image : new String[] { "idHead", "idImageF", "idImageB", "photo" }) {
			assertTrue(image + " " + sent.fields, sent.fields.get(image).startsWith("file:"));
		}
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// Success closes both scan screens, not only the one that received the photo.
		assertTrue(back.isFinishing());
		assertTrue(front.isFinishing());
	}

	@Test
	public void approvedNewWorkersGetTheDefaultSignSettingsIncludingHalfDayHours() throws Exception {
		TestServer.answer("subcontractor/myinfo/defaultSignMode", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\","
				+ "\"signMode\":\"03\",\"payPerWork\":200,\"workHours\":8,\"halfWorkHours\":4}}");
		TestServer.answer("worker/new/list", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"成功\",\"list\":[{"
				+ "\"headImage\":\"\",\"name\":\"赵六\",\"sex\":\"1\",\"phone\":\"13700000006\",\"age\":\"30\","
				+ "\"workerId\":\"w6\",\"teamLeaderName\":\"李四\"}]}}");
		TestServer.answer("worker/new/audit", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"审核成功\"}}");
		// The approval screen is opened directly. The default sign settings and the new-worker
		// list are both answered above, before it asks.
		NewWorkerSpareTempActivity approval = Robolectric.setupActivity(NewWorkerSpareTempActivity.class);
		// Select-all (next line) checks the single listed worker, w6.
		AppRun.run(1500);
		((CheckBox) approval.findViewById(R.id.tv_selectall)).setChecked(true);
		approval.findViewById(R.id.tv_pass).performClick();
		AppRun.run(1500);

		StandInServer.Request sent = server.last("worker/new/audit");
		assertEquals("1", sent.fields.get("auditType"));
		// workerIds holds a JSON list with one object per approved worker. Gson reads JSON numbers
		// into a Map as Double, hence 8.0 and 4.0 for workHours 8 and halfWorkHours 4.
		Map<?, ?> worker = (Map<?, ?>) new Gson().fromJson(sent.fields.get("workerIds"), List.class).get(0);
		assertEquals("w6", worker.get("workerId"));
		assertEquals("03", worker.get("signMode"));
		assertEquals(8.0, worker.get("workHours"));
		assertEquals(4.0, worker.get("halfWorkHours"));
	}

	@Test
	public void aFaceMismatchWithBadRecordsAsksBeforeRegistering() throws Exception {
		// A mismatch answer: respCode 108007, code "2", and a bad record with badCount 2.
		// Registration is answered with respCode "0", so the run ends on its refusal message.
		TestServer.answer("worker/createWorkerNewV4", "{\"respCode\":\"108007\",\"entry\":{\"respMsg\":\"不匹配\","
				+ "\"code\":\"2\",\"vaildResult\":\"02\",\"badRecord\":{\"workerId\":\"w9\",\"badCount\":2}}}");
		TestServer.answer("worker/registerWorkerV1_4", "{\"respCode\":\"0\",\"entry\":{\"respMsg\":\"该工人已在其他班组\"}}");
		SensetimeScanIdNumberFrontAddWorkerActivity front = openFromHome();
		SensetimeScanIdNumberBackAddWorkerActivity back = scanBack(front);
		Activity photo = takePhoto(back);
		photo.findViewById(R.id.tv_submit).performClick();
		// Counts registrations before the flow, so the equality below proves nothing was sent
		// until the dialog was confirmed.
		int registered = TestServer.sent("worker/registerWorkerV1_4");
		deliver(back, photo);
		AppRun.run(3000);

		assertEquals(registered, TestServer.sent("worker/registerWorkerV1_4"));
		AlertDialog asked = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Texts are gathered from the dialog's whole window, so text in any visible TextView of a
		// custom layout counts.
		List<String> texts = texts(asked.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("该工人人脸匹配失败"));
		// "有2条差评记录" reflects badCount 2 from the mismatch answer.
		assertTrue(texts.toString(), texts.contains("有2条差评记录"));

		// Confirming the dialog is what sends the registration. It carries the mismatch's code "2"
		// and vaildResult "02".
		asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.run(3000);
		assertEquals(registered + 1, TestServer.sent("worker/registerWorkerV1_4"));
		Map<?, ?> worker = new Gson().fromJson(server.last("worker/registerWorkerV1_4").fields.get("workerJson"),
				Map.class);
		assertEquals("2", worker.get("code"));
		assertEquals("02", worker.get("vaildResult"));
		assertEquals("该工人已在其他班组", ShadowToast.getTextOfLatestToast());
		// A refused registration leaves both scan screens open.
		assertTrue(!back.isFinishing() && !front.isFinishing());
	}

	/** The home tab's "添加工人" tile, as a logged-in contractor taps it; the front scan is delivered. */
	private SensetimeScanIdNumberFrontAddWorkerActivity openFromHome() throws Exception {
		// AppRun.next(main) below returns the activity that the tile click started.
		MainActivityByContra main = Robolectric.buildActivity(MainActivityByContra.class, new Intent()).setup().get();
		AppRun.run(1000);
		main.findViewById(R.id.rel_addworker).performClick();
		SensetimeScanIdNumberFrontAddWorkerActivity front = (SensetimeScanIdNumberFrontAddWorkerActivity) AppRun
				.next(main);
		// Consumes the scan request the front-side screen made on opening, after checking it
		// targets IdCardActivity for side 1.
		Intent scan = scanner(front, 1);
		// The card is placed before receiveResult because the result intent is null. The screen
		// can only read the scan through CardInfoHolder. The image buffer is 1280 × 800 =
		// 1,024,000 ints.
		setCard(new IdCardInfo(1, false, "张三", "男", "汉", "1949.12.31", "北京市朝阳区", "11010519491231002X", null,
				null, new int[1280 * 800], null, null, null));
		shadowOf(front).receiveResult(scan, Activity.RESULT_OK, null);
		// These labels prove the screen read the holder's name, sex and ID number.
		assertEquals("姓名：张三", text(front, R.id.mytv_name));
		assertEquals("性别：男", text(front, R.id.mytv_sex));
		assertEquals("身份证号：11010519491231002X", text(front, R.id.mytv_idnumber));
		return front;
	}

	/** Submits the front side; the back-side screen opens its scan, whose result is delivered. */
	private SensetimeScanIdNumberBackAddWorkerActivity scanBack(SensetimeScanIdNumberFrontAddWorkerActivity front)
			throws Exception {
		front.findViewById(R.id.button_submit).performClick();
		SensetimeScanIdNumberBackAddWorkerActivity back = (SensetimeScanIdNumberBackAddWorkerActivity) AppRun
				.next(front);
		Intent scan = scanner(back, 2);
		// A side-2 card fills only the issuing authority and validity, leaving the front-side
		// fields null.
		setCard(new IdCardInfo(2, false, null, null, null, null, null, null, "北京市公安局朝阳分局",
				"2010.01.01-2030.01.01", null, new int[1280 * 800], null, null));
		shadowOf(back).receiveResult(scan, Activity.RESULT_OK, null);
		assertEquals("签发机关：北京市公安局朝阳分局", text(back, R.id.mytv_retreat));
		assertEquals("有效期限：2010.01.01-2030.01.01", text(back, R.id.mytv_expiryday));
		return back;
	}

	/** Submits the back side; the photo screen opens the camera, which hands back a saved photo. */
	private Activity takePhoto(SensetimeScanIdNumberBackAddWorkerActivity back) throws Exception {
		back.findViewById(R.id.button_submit).performClick();
		// peek, not get, leaves the photo-screen intent queued, so deliver can take it later with
		// getNextStartedActivityForResult.
		Intent open = shadowOf(back).peekNextStartedActivityForResult().intent;
		assertEquals(ShowPhotoForAddWorkerActivity.class.getName(), open.getComponent().getClassName());
		// Robolectric does not launch started activities, so the photo screen is built by hand
		// from the captured intent.
		Activity photo = Robolectric.buildActivity(ShowPhotoForAddWorkerActivity.class, open).setup().get();
		// The camera request is consumed here. receiveResult needs that same intent to match the
		// pending request.
		Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(CameraForAddWorker.class.getName(), camera.getComponent().getClassName());
		// The temp file is removed when the JVM exits.
		File saved = File.createTempFile("face", ".jpg");
		saved.deleteOnExit();
		// A 480 × 640 black JPEG gives the photo screen a real, decodable image file.
		ImageIO.write(new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB), "jpg", saved);
		// The camera answers with its own PHOTO_RESULT_OK_CODE, not Activity.RESULT_OK.
		shadowOf(photo).receiveResult(camera, CameraForAddWorker.PHOTO_RESULT_OK_CODE,
				new Intent().putExtra(CameraForAddWorker.PHOTO_PATH_KEY, saved.getPath()));
		return photo;
	}

	/** Hands the finished photo screen's result to the back-side screen, as Android would. */
	private static void deliver(Activity back, Activity photo) {
		// Precondition: submit must already have finished the photo screen, or its result code and
		// intent would not be final.
		assertTrue(photo.isFinishing());
		// Takes the intent that takePhoto only peeked at, so the result matches the back-side
		// screen's pending request.
		Intent open = shadowOf(back).getNextStartedActivityForResult().intent;
		shadowOf(back).receiveResult(open, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
	}

	/**
	 * Consumes the screen's next for-result intent and asserts it opens IdCardActivity for the
	 * given side. A missing extra reads as -1 and fails.
	 */
	private static Intent scanner(Activity screen, int side) {
		Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(IdCardActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals(side, scan.getIntExtra(IdCardActivity.EXTRA_CARD_SIDE, -1));
		return scan;
	}

	/** The scanner leaves its result in CardInfoHolder (the setter is the scanner's, in its package). */
	private static void setCard(IdCardInfo card) throws Exception {
		// The setter is not public, so it is reached by reflection. It is static, hence
		// invoke(null, card).
		Method set = CardInfoHolder.class.getDeclaredMethod("setCardInfo", IdCardInfo.class);
		set.setAccessible(true);
		set.invoke(null, card);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The texts a user sees in a dialog's window. */
	private static List<String> texts(View root) {
		// Depth-first, pre-order walk. An invisible view drops its whole subtree, even visible
		// children, and TextViews with empty text are left out.
		List<String> texts = new ArrayList<String>();
		if (root.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
			texts.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts.addAll(texts(group.getChildAt(i)));
			}
		}
		return texts;
	}
}

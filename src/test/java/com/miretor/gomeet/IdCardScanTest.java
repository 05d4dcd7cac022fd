/*
 * Robolectric tests of the ID-card screens, all sharing the server from TestServer.get(). Two
 * tests take the intent a screen starts for a scan, run the SDK activity with it, and check that
 * it finishes at once. Each then feeds that result back to the screen and checks the screen's
 * reaction. The third test builds a scan result by hand and delivers it as RESULT_OK. It checks
 * the shown name and number, submits, and waits for the server to record the request. It then
 * idles the main looper until a non-loading alert appears.
 */
package com.miretor.gomeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alladex.gomeet.R;
import com.intsig.idcardscan.sdk.ISCardScanActivity;
import com.intsig.idcardscan.sdk.ResultData;
import com.miretor.gomeet.sensetime.idcard.IdCardActivity;
import com.miretor.gomeet.sensetime.idcard.activity.SensetimeMainActivity;
import com.miretor.gomeet.view.MyLoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The ID-card screens: the scan SDKs refuse without their keys; a scan result is used as given. */
@RunWith(RobolectricTestRunner.class)
public class IdCardScanTest {

	private StandInServer server;

	@Before
	public void setUp() {
		// The server lasts the whole run, so replies set by one test stay set for later tests.
		server = TestServer.get();
	}

	@Test
	public void frontScanStopsAtTheScanSdksAppKeyCheck() {
		ScanIdNumberFrontActivity screen = Robolectric.setupActivity(ScanIdNumberFrontActivity.class);
		// The same intent is handed back to receiveResult so that the screen sees the request code
		// it used.
		Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(ISCardScanActivity.class.getName(), scan.getComponent().getClassName());

		Activity sdk = Robolectric.buildActivity(ISCardScanActivity.class, scan).setup().get();

		ShadowActivity sdkShadow = shadowOf(sdk);
		// Without its key the SDK activity is expected to finish during setup and report
		// RESULT_CANCELED; fed back, that result must produce the failure toast.
		assertTrue(sdk.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, sdkShadow.getResultCode());

		shadowOf(screen).receiveResult(scan, sdkShadow.getResultCode(), sdkShadow.getResultIntent());
		assertEquals("识别失败！！！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFrontScanIsShownAndRegisteredWithTheServer() throws Exception {
		// Set before the submit click so the registration request gets this reply.
		TestServer.answer("worker/proxy/registerByScanIdcard",
				"{\"respCode\":\"10002\",\"entry\":{\"respMsg\":\"添加成功\"}}");
		ScanIdNumberFrontActivity screen = Robolectric.setupActivity(ScanIdNumberFrontActivity.class);
		Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
		// A scan result made by hand; the request below must carry its name and number as given,
		// and "女" as sex "0".
		ResultData card = new ResultData(true, "张三", "女", "汉", "1949-12-31", "北京市朝阳区",
				"11010519491231002X", null, null, "/sdcard/idcardscan/trim.jpg", "/sdcard/idcardscan/head.jpg");

		shadowOf(screen).receiveResult(scan, Activity.RESULT_OK,
				new Intent().putExtra("EXTRA_KEY_RESULT", card));
		assertEquals("姓名：张三", ((TextView) screen.findViewById(R.id.mytv_name)).getText().toString());
		assertEquals("身份证号：11010519491231002X",
				((TextView) screen.findViewById(R.id.mytv_idnumber)).getText().toString());

		screen.findViewById(R.id.button_submit).performClick();
		StandInServer.Request sent = null;
		// The request goes out off the main thread, so this polls for up to 200 × 25 ms = 5 s.
		for (int i = 0; i < 200 && (sent = server.last("worker/proxy/registerByScanIdcard")) == null; i++) {
			Thread.sleep(25);
		}
		assertNotNull(sent);
		assertEquals("张三", sent.fields.get("name"));
		assertEquals("0", sent.fields.get("sex"));
		assertEquals("11010519491231002X", sent.fields.get("idNumber"));

		AlertDialog shown = null;
		// Idling the main looper lets the response callback run; the loading dialog shown while
		// waiting is skipped until a different alert replaces it.
		for (int i = 0; i < 200 && (shown == null || shown instanceof MyLoadingDialog); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			shown = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertNotNull(shown);
		assertEquals("操作成功！", shadowOf(shown).getMessage().toString());
	}

	@Test
	public void cardOcrStopsAtTheSdksLicenceCheck() {
		// Granted up front so the screen goes straight to starting the scan rather than asking for
		// permissions.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		SensetimeMainActivity screen = Robolectric.setupActivity(SensetimeMainActivity.class);
		screen.findViewById(R.id.txt_front_scan).performClick();
		Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(IdCardActivity.class.getName(), scan.getComponent().getClassName());

		ActivityController<IdCardActivity> sdkRun = Robolectric.buildActivity(IdCardActivity.class, scan).setup();
		Activity sdk = sdkRun.get();
		assertTrue(sdk.isFinishing());
		// The SDK activity is taken through teardown before its result is read and passed back.
		sdkRun.pause().stop().destroy();
		ShadowActivity sdkShadow = shadowOf(sdk);
		shadowOf(screen).receiveResult(scan, sdkShadow.getResultCode(), sdkShadow.getResultIntent());

		TextView tips = (TextView) screen.findViewById(R.id.txt_tips);
		// The tip must show the licence-missing string from the app's resources.
		assertEquals(screen.getString(R.string.license_file_not_found), tips.getText().toString());
	}
}

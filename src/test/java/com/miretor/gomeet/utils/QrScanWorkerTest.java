package com.miretor.gomeet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alladex.gomeet.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.miretor.camera.CameraManager;
import com.miretor.gomeet.AppRun;
import com.miretor.gomeet.TestServer;
import com.miretor.gomeet.activity.myworker.WorkerDetailActivityNew;
import com.miretor.gomeet.global.CodeContants;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * "扫码查工人": the scan screen as the home tile opens it; the camera shows a worker's QR code, the
 * decoder reads it and the worker is looked up on the server and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanWorkerTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = TestServer.get();
		// The user is logged in as u3; a scanned code whose subcontractorId matches opens that
		// worker.
		AppRun.logIn("3", "u3");
		// The phone is on vibrate, so the scanner does not load its beep: closing the beep's file
		// descriptor needs java.io opened to Robolectric, which this host's JVM options do not do.
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}

	@Test
	public void aScannedWorkerOfTheOwnTeamIsLookedUpAndShown() {
		TestServer.answer("worker/workerQRByWorkerIdV1",
				"{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\",\"workerQR\":{\"subcontractorId\":\"u3\"}}}");
		TestServer.answer("worker/queryWorkerDetail", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\","
				+ "\"projectCount\":\"2\",\"workerInfo\":{\"workerId\":\"w88\",\"name\":\"赵铁柱\",\"sex\":\"1\","
				+ "\"age\":\"41\",\"idNumber\":\"110105198301012315\",\"workerPhone\":\"13700000088\","
				+ "\"isTeamLeader\":\"0\",\"workerState\":\"01\",\"teamLeaderId\":\"\",\"idimage\":\"\","
				+ "\"subName\":\"张建国\"}}}");
		CaptureActivity scan = openScanner();

		showCode(scan, "w88");
		assertTrue(scan.isFinishing());
		assertEquals("w88", server.last("worker/workerQRByWorkerIdV1").fields.get("workerId"));

		Activity detail = AppRun.next(scan);
		assertEquals(WorkerDetailActivityNew.class, detail.getClass());
		assertEquals("w88", detail.getIntent().getStringExtra("workerId"));
		AppRun.run(1500);
		assertEquals("w88", server.last("worker/queryWorkerDetail").fields.get("workerId"));
		assertTrue(AppRun.texts(detail).toString(), AppRun.texts(detail).containsAll(
				Arrays.asList("赵铁柱", "13700000088", "110105198301012315", "项目经理：张建国")));
	}

	@Test
	public void aCodeOfNoKnownWorkerIsReported() {
		// An answer without workerQR counts as an unknown worker: a toast, and no screen is
		// opened.
		TestServer.answer("worker/workerQRByWorkerIdV1", "{\"respCode\":\"1\",\"entry\":{\"respMsg\":\"查询成功\"}}");
		CaptureActivity scan = openScanner();

		showCode(scan, "nobody");
		assertEquals("二维码格式不正确或没有这个工人", ShadowToast.getTextOfLatestToast());
		assertNull(AppRun.next(scan));
	}

	/** The scan screen as the home tile's "扫二维码" starts it, with the camera's surface up. */
	private static CaptureActivity openScanner() {
		// This extra decides what the scanner does with what it reads: here, it looks up a worker.
		Intent intent = new Intent().putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL);
		CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
		// Robolectric's fake holder never reports the surface by itself, so its callbacks are
		// called here before a frame is sent.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return scan;
	}

	/** The camera's next preview frame shows the text as a QR code; the decoder gets its time. */
	private static void showCode(CaptureActivity scan, String text) {
		Camera camera = CameraManager.getCamera();
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A preview frame is a Y plane of width × height bytes followed by half as many chroma
		// bytes. For example, 640×480 gives 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 leaves the chroma neutral; only the Y plane is drawn below.
		Arrays.fill(frame, (byte) 128);
		try {
			// The code takes 3/4 of the shorter edge, centred. At 640×480 it is 360 wide, with
			// left 140 and top 60, so a white margin surrounds it.
			int side = Math.min(size.width, size.height) * 3 / 4;
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			int left = (size.width - side) / 2;
			int top = (size.height - side) / 2;
			for (int y = 0; y < size.height; y++) {
				for (int x = 0; x < size.width; x++) {
					boolean dark = x >= left && x < left + side && y >= top && y < top + side
							&& code.get(x - left, y - top);
					frame[y * size.width + x] = (byte) (dark ? 0 : 255);
				}
			}
		} catch (com.google.zxing.WriterException e) {
			throw new IllegalStateException(e);
		}
		// Handed to the preview callback the scanner registered; the wait covers decoding and the
		// worker lookup.
		shadowOf(camera).invokePreviewCallback(frame);
		AppRun.run(2000);
	}
}

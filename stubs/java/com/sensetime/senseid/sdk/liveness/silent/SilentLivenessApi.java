/*
 * Stand-in for the SenseTime silent-liveness SDK's SilentLivenessApi: the public entry to the
 * online silent-liveness library (the library classes themselves are package-private). init runs
 * the key, listener, model and licence checks of OnlineSilentLivenessLibrary and refuses as the
 * SDK does without a licence: the native library is not here, so init ends with
 * ERROR_CHECK_LICENSE_FAIL (or an earlier check's code) and no session is ever open; start then
 * answers ERROR_WRONG_STATE and frames given to inputData are dropped.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.os.SystemClock;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

public final class SilentLivenessApi {

	/**
	 * Checks key/secret and listener, then the licence (read by the native check from
	 * licensePath) and the model at modelPath.
	 */
	public static ResultCode init(Context context, String apiKey, String apiSecret, String licensePath,
			String modelPath, OnLivenessListener listener) {
		return OnlineSilentLivenessLibrary.getInstance().init(context, apiKey, apiSecret, licensePath,
				modelPath, listener);
	}

	/** Opens a detection session on the initialised library. */
	public static ResultCode start() {
		OnlineSilentLivenessLibrary library = OnlineSilentLivenessLibrary.getInstance();
		library.mFirstFrameTime = -1;
		return library.prepare(0);
	}

	/**
	 * Gives one NV21 preview frame to the open session; the detector's verdict on it goes to the
	 * listener (status, or the cloud check once the face passed). Without a session it is
	 * dropped.
	 */
	public static void inputData(byte[] data, int width, int height, int cameraId, int orientation) {
		OnlineSilentLivenessLibrary library = OnlineSilentLivenessLibrary.getInstance();
		if (library.mStartTime < 0) {
			return;
		}
		if (library.mFirstFrameTime < 0) {
			library.mFirstFrameTime = SystemClock.uptimeMillis();
		}
		DetectResult result = library.wrapperInput(data, orientation, width, height, cameraId, 1, 0);
		new SilentState(library).checkResult(result);
	}

	/** Ends any session, frees the library and drops the listener. */
	public static void release() {
		OnlineSilentLivenessLibrary library = OnlineSilentLivenessLibrary.getInstance();
		library.release();
		library.releaseReferences();
	}

	private SilentLivenessApi() {
	}
}

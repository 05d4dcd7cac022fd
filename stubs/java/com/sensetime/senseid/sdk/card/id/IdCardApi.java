/*
 * Stand-in for the SenseTime ID-card OCR SDK's IdCardApi. The real SDK reads cards in a native
 * library, licensed by a licence file and an API key/secret checked against its cloud service.
 * Here init runs the checks and refuses, as the SDK does when they fail:
 *   - empty API key or secret: ERROR_API_KEY_SECRET;
 *   - no listener: ERROR_NO_LISTENER_SET;
 *   - no licence file at licensePath: ERROR_LICENSE_FILE_NOT_FOUND;
 *   - no model file at modelPath: ERROR_MODEL_FILE_NOT_FOUND;
 *   - otherwise ERROR_CHECK_LICENSE_FAIL: the licence can only be verified by the native library,
 *     which is not here.
 * No scan session is ever open, so frames given to inputScanImage are dropped and cancel has
 * nothing to stop.
 */
package com.sensetime.senseid.sdk.card.id;

import android.graphics.Rect;
import android.text.TextUtils;

import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.type.Size;

import java.io.File;

public final class IdCardApi {

	private static final String VERSION = "stand-in";

	/**
	 * This stub always returns a fixed string, while the SDK reports its own version.
	 */
	public static String getVersion() {
		return VERSION;
	}

	public static ResultCode init(String licensePath, String modelPath, String apiKey,
			String apiSecret, OnIdCardScanListener listener) {
		if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(apiSecret)) {
			return ResultCode.ERROR_API_KEY_SECRET;
		}
		if (listener == null) {
			return ResultCode.ERROR_NO_LISTENER_SET;
		}
		if (licensePath == null || !new File(licensePath).isFile()) {
			return ResultCode.ERROR_LICENSE_FILE_NOT_FOUND;
		}
		if (modelPath == null || !new File(modelPath).isFile()) {
			return ResultCode.ERROR_MODEL_FILE_NOT_FOUND;
		}
		return ResultCode.ERROR_CHECK_LICENSE_FAIL;
	}

	/**
	 * Gives one NV21 preview frame to the open scan session: side 0 both, 1 front, 2 back;
	 * flags 33 asks for name and number only. Without a session (init never succeeds here) the
	 * frame is dropped.
	 */
	public static void inputScanImage(byte[] data, Size previewSize, Rect cardRect, int side,
			int flags, int cameraOrientation, Size screenSize) {
	}

	/**
	 * Ends the open scan session; there is none.
	 */
	public static void cancel() {
	}

	private IdCardApi() {
	}
}

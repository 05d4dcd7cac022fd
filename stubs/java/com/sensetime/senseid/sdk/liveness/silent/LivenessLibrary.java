/*
 * Stand-in for the SenseTime silent-liveness SDK's LivenessLibrary: the life of a detection
 * library — init (licence and model), prepare/stop of a session, release — over the native
 * wrapper its subclass binds. The licence is checked by the native library; when it could not be
 * loaded (status ERROR, always the case with the stand-in) init refuses with
 * ERROR_CHECK_LICENSE_FAIL, so no session ever starts.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.os.SystemClock;

import com.sensetime.senseid.sdk.liveness.silent.common.network.HttpResult;
import com.sensetime.senseid.sdk.liveness.silent.common.network.HttpUtils;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ContentType;
import com.sensetime.senseid.sdk.liveness.silent.common.type.LibraryStatus;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract class LivenessLibrary {

	String mApiKey = null;
	String mApiSecret = null;

	/** Uptime (ms) the current session was (re)prepared, -1 when none runs. */
	long mStartTime = -1;
	/** Uptime (ms) of the session's first frame. */
	long mFirstFrameTime = -1;
	/** Session time limit in ms; 0 or less means none. */
	long mDetectTimeout = 0;

	private LivenessState mState = null;

	/**
	 * Checks the licence and loads the model. exclusiveKey and context belong to the native
	 * licence check.
	 */
	ResultCode init(Context context, String exclusiveKey, String modelPath) {
		if (getLibraryState() == LibraryStatus.ERROR) {
			return ResultCode.ERROR_CHECK_LICENSE_FAIL;
		}
		if (getLibraryState() != LibraryStatus.IDLE) {
			return ResultCode.ERROR_WRONG_STATE;
		}
		if (modelPath == null || !new File(modelPath).isFile()) {
			return ResultCode.ERROR_MODEL_FILE_NOT_FOUND;
		}
		if (initLicense(modelPath) != 0) {
			return ResultCode.ERROR_CHECK_LICENSE_FAIL;
		}
		if (createWrapperHandle(modelPath) != 0) {
			return ResultCode.ERROR_CHECK_MODEL_FAIL;
		}
		changeLibraryStatus(LibraryStatus.INITIALIZED);
		return ResultCode.OK;
	}

	/**
	 * Starts (or restarts) a session and its timeout clock.
	 */
	ResultCode prepare(int reason) {
		LibraryStatus status = getLibraryState();
		if (status != LibraryStatus.INITIALIZED && status != LibraryStatus.RUNNING) {
			return ResultCode.ERROR_WRONG_STATE;
		}
		wrapperBegin(reason);
		mStartTime = SystemClock.uptimeMillis();
		changeLibraryStatus(LibraryStatus.RUNNING);
		return ResultCode.OK;
	}

	void setState(LivenessState state) {
		mState = state;
	}

	/**
	 * Ends the running session; false when none ran or the native side failed.
	 */
	boolean stop() {
		if (getLibraryState() != LibraryStatus.RUNNING) {
			return false;
		}
		int result = wrapperEnd();
		changeLibraryStatus(LibraryStatus.INITIALIZED);
		return result == 0;
	}

	/**
	 * Frees the native handle; init is needed again afterwards.
	 */
	void release() {
		LibraryStatus status = getLibraryState();
		if (status == LibraryStatus.INITIALIZED || status == LibraryStatus.RUNNING) {
			destroyWrapperHandle();
			changeLibraryStatus(LibraryStatus.IDLE);
		}
		mStartTime = -1;
		mState = null;
	}

	byte[] getResult() {
		return wrapperGetResult();
	}

	List<byte[]> getImages() {
		byte[][] images = wrapperGetImages();
		return images == null ? null : new ArrayList<byte[]>(Arrays.asList(images));
	}

	protected abstract void changeLibraryStatus(LibraryStatus status);

	protected abstract LibraryStatus getLibraryState();

	protected abstract String getVersionName();

	protected abstract int initLicense(String modelPath);

	protected abstract int createWrapperHandle(String rstPath);

	protected abstract void destroyWrapperHandle();

	protected abstract void wrapperSetStaticInfo(int infoType, String data);

	protected abstract void wrapperAddSequentialInfo(int infoType, String seqInfo);

	protected abstract int wrapperBegin(int dummy);

	protected abstract DetectResult wrapperInput(byte[] data, int is180or270, int width, int height,
			int cameraId, int foreOrBack, double frontLightMode);

	protected abstract int wrapperEnd();

	protected abstract byte[] wrapperGetResult();

	protected abstract byte[][] wrapperGetImages();

	protected abstract HttpUtils getHttpUtils();

	protected abstract void notifyNetworkBegin();

	protected abstract void onNetworkFinished(HttpResult httpResult, ContentType contentData);

	/** Drops the references to the app's listener. */
	protected abstract void releaseReferences();
}

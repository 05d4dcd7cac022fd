/*
 * Stand-in for the SenseTime silent-liveness SDK's DetectResult: the native detector's verdict on
 * a frame (face state and distance, passed or not), then the session's data (protobuf, images,
 * face box), and the JSON bodies of the two cloud requests made from it.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.util.Base64;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ContentType;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceState;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

class DetectResult implements ContentType {

	FaceState faceState;
	FaceDistance faceDistance;
	boolean passed;

	int left;
	int top;
	int right;
	int bottom;

	byte[] protobuf;
	List<byte[]> images;

	/**
	 * Body of the liveness-id request: the session data (base64) with the step and its cost in ms.
	 */
	JSONObject generateContentJson(long costTime, int step) {
		JSONObject json = new JSONObject();
		try {
			json.put("step", step);
			json.put("cost_time", costTime);
			json.put("liveness_data", protobuf == null ? "" : Base64.encodeToString(protobuf, Base64.NO_WRAP));
		} catch (JSONException e) {
			// keys are fixed and values plain, so this does not happen
		}
		return json;
	}

	/**
	 * Body of the anti-hack request for a liveness id.
	 */
	JSONObject generateAntihackJson(String livenessId, boolean online) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", livenessId);
			json.put("online", online);
		} catch (JSONException e) {
			// keys are fixed and values plain, so this does not happen
		}
		return json;
	}
}

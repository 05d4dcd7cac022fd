/*
 * Stand-in for the SenseTime silent-liveness SDK's OnLivenessListener: how a liveness session
 * reports.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceState;

import java.util.List;

public interface OnLivenessListener {

	void onError(ResultCode resultCode);

	/** The face passed; the liveness id, the images taken and where the face lies. */
	void onDetectOver(ResultCode resultCode, String livenessId, List<byte[]> images, Rect faceRect);

	void onStatusUpdate(FaceState faceState, FaceDistance faceDistance);

	/** The cloud check of a passed face has begun. */
	void onOnlineCheckBegin();
}

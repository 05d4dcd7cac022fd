/*
 * Stand-in for the SenseTime card SDK's CameraError: why the camera could not deliver frames.
 */
package com.sensetime.senseid.sdk.card.common.camera;

public enum CameraError {
	/** No camera facing the asked way, or it could not be opened or started. */
	OPEN_CAMERA_FAILED
}

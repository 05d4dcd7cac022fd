/*
 * Stand-in for the SenseTime silent-liveness SDK's FaceDistance: a face found too close to or too
 * far from the camera.
 */
package com.sensetime.senseid.sdk.liveness.silent.type;

public enum FaceDistance {
	CLOSE,
	FAR
}

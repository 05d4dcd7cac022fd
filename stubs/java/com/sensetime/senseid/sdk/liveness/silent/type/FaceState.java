/*
 * Stand-in for the SenseTime silent-liveness SDK's FaceState: the state of the face in a frame,
 * passed on to OnLivenessListener.onStatusUpdate. Only the native detector produces values, and it
 * is not here, so the stand-in names none.
 */
package com.sensetime.senseid.sdk.liveness.silent.type;

public enum FaceState {
}

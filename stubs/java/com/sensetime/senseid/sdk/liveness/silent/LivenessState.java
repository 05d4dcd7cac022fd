/*
 * Stand-in for the SenseTime silent-liveness SDK's LivenessState: decides what a detection
 * result means for the running session.
 */
package com.sensetime.senseid.sdk.liveness.silent;

interface LivenessState {

	void checkResult(DetectResult result);
}

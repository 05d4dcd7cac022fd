/*
 * Stand-in for the SenseTime silent-liveness SDK's LibraryStatus: where the detection library is
 * in its life. ERROR means its native libraries could not be loaded.
 */
package com.sensetime.senseid.sdk.liveness.silent.common.type;

public enum LibraryStatus {
	IDLE,
	INITIALIZED,
	RUNNING,
	ERROR
}

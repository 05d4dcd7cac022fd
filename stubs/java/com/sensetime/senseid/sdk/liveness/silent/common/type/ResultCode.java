/*
 * Stand-in for the SenseTime silent-liveness SDK's ResultCode: the outcome of init and of the
 * network steps, and the errors given to OnLivenessListener.
 */
package com.sensetime.senseid.sdk.liveness.silent.common.type;

public enum ResultCode {
	OK,
	ERROR_API_KEY_SECRET,
	ERROR_NO_LISTENER_SET,
	ERROR_MODEL_FILE_NOT_FOUND,
	ERROR_CHECK_LICENSE_FAIL,
	ERROR_CHECK_MODEL_FAIL,
	ERROR_WRONG_STATE,
	ERROR_SERVER,
	ERROR_DETECT_FAIL
}

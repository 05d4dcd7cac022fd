/*
 * Stand-in for the SenseTime card SDK's ResultCode: the outcome of init and the errors a scan
 * listener is given.
 */
package com.sensetime.senseid.sdk.card.common.type;

public enum ResultCode {
	OK,
	ERROR_LICENSE_FILE_NOT_FOUND,
	ERROR_WRONG_STATE,
	ERROR_LICENSE_EXPIRE,
	ERROR_LICENSE_PACKAGE_NAME_MISMATCH,
	ERROR_CHECK_LICENSE_FAIL,
	ERROR_CHECK_MODEL_FAIL,
	ERROR_MODEL_FILE_NOT_FOUND,
	ERROR_API_KEY_SECRET,
	ERROR_NO_LISTENER_SET,
	ERROR_TIMEOUT,
	ERROR_SERVER,
	ERROR_DETECT_FAIL,
	ERROR_FACE_STATE
}

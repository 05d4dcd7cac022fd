/*
 * Stand-in for the SenseTime silent-liveness SDK's HttpResult: the outcome of a request to the
 * liveness cloud service and the answer's body (JSON text, null on failure).
 */
package com.sensetime.senseid.sdk.liveness.silent.common.network;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

public class HttpResult {

	private final ResultCode mResultCode;
	private final String mResultData;

	public HttpResult(ResultCode resultCode, String resultData) {
		mResultCode = resultCode;
		mResultData = resultData;
	}

	public ResultCode getResultCode() {
		return mResultCode;
	}

	public String getResultData() {
		return mResultData;
	}
}

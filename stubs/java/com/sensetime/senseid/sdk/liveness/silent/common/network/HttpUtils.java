/*
 * Stand-in for the SenseTime silent-liveness SDK's HttpUtils: requests to the vendor's cloud
 * service, signed with the app's API key and secret. The stand-in has no such service: a request
 * without key or secret gets ERROR_API_KEY_SECRET, any other gets ERROR_SERVER (no answer).
 */
package com.sensetime.senseid.sdk.liveness.silent.common.network;

import android.text.TextUtils;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

public abstract class HttpUtils {

	/**
	 * In this stub the content is never sent or read; the SDK posts it to its cloud service.
	 */
	protected HttpResult post(String apiKey, String apiSecret, String content) {
		if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(apiSecret)) {
			return new HttpResult(ResultCode.ERROR_API_KEY_SECRET, null);
		}
		return new HttpResult(ResultCode.ERROR_SERVER, null);
	}
}

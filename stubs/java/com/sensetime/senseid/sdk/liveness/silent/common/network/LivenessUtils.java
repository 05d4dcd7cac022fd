/*
 * Stand-in for the SenseTime silent-liveness SDK's LivenessUtils: the two liveness requests —
 * upload the detection data for a liveness id, then ask the anti-hack score of that id. Both go
 * through HttpUtils.post, which (no cloud service here) never answers with OK.
 */
package com.sensetime.senseid.sdk.liveness.silent.common.network;

public abstract class LivenessUtils extends HttpUtils {

	/** Answer data: {"id": ...}. */
	public HttpResult requestLivenessID(String apiKey, String apiSecret, String content) {
		return post(apiKey, apiSecret, content);
	}

	/** Answer data: {"hackness_score": ...}. */
	public HttpResult requestAntihack(String apiKey, String apiSecret, String content) {
		return post(apiKey, apiSecret, content);
	}
}

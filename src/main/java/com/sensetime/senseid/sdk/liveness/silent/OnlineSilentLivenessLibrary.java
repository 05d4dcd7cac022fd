/*
 * Runs the online half of silent liveness detection as a lazily created singleton. When a local
 * check finishes, processDetectResult uploads the detection content to get a liveness id, then
 * sends an antihack request built from that id and reads back a hackness score. A score of about
 * 1.0 ends with onDetectOver carrying the id, the captured images and the face bounds, and other
 * outcomes go to onError. The listener set in init receives these callbacks and is cleared by
 * releaseReferences.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.sensetime.senseid.sdk.liveness.silent.common.network.HttpResult;
import com.sensetime.senseid.sdk.liveness.silent.common.network.LivenessUtils;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ContentType;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceState;

import org.json.JSONException;
import org.json.JSONObject;

final class OnlineSilentLivenessLibrary extends SilentLivenessLibrary {

    private OnLivenessListener mLivenessListener = null;

    /**
     * Treats values as equal when they differ by strictly less than 0.01, so 0.995 matches 1.0 but
     * 0.98 does not.
     */
    private boolean equals (double val1, double val2) {
        return val1 - val2 > -0.01 && val1 - val2 < 0.01;
    }

    /**
     * A null or empty body gives 0, which onAntihack then rejects because it is not near 1.0.
     */
    private double getAntihackScore (String data) throws JSONException {
        if (data != null && data.length () > 0) {
            JSONObject jsonObject = new JSONObject (data);
            return jsonObject.getDouble ("hackness_score");
        }

        return 0;
    }

    static OnlineSilentLivenessLibrary getInstance () {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns null for a null or empty body, and doUploadID treats a null id as a failure.
     */
    private String getProtoBufID (String data) throws JSONException {
        if (data != null && data.length () > 0) {
            JSONObject jsonObject = new JSONObject (data);
            return jsonObject.getString ("id");
        }

        return null;
    }

    /**
     * Sends the antihack request on the calling thread and passes the parsed score to onAntihack;
     * an empty id or an unparsable response ends in ERROR_DETECT_FAIL.
     */
    protected final void doUploadID (DetectResult result, String protoID, boolean online) {
        if (protoID != null && protoID.length () > 0) {
            String content = result.generateAntihackJson (protoID, online).toString ();
            LivenessUtils httpUtils = (LivenessUtils) getHttpUtils ();
            HttpResult httpResult = httpUtils.requestAntihack (mApiKey, mApiSecret, content);
            try {
                double score = getAntihackScore (httpResult.getResultData ());
                onAntihack (protoID, score, result);
            } catch (JSONException e) {
                e.printStackTrace ();
                mLivenessListener.onError (ResultCode.ERROR_DETECT_FAIL);
            }
        } else {
            mLivenessListener.onError (ResultCode.ERROR_DETECT_FAIL);
        }
    }

    /**
     * Only step 1 with a result is accepted; otherwise ERROR_DETECT_FAIL is reported without a
     * network call.
     */
    protected final void doUploadLivenessData (DetectResult result, long costTime, int step) {
        if (step == 1 && result != null) {

            String content = result.generateContentJson (costTime, step).toString ();

            LivenessUtils httpUtils = (LivenessUtils) getHttpUtils ();
            // The request returns its result directly, and the result code is checked before any
            // parsing of the body.
            HttpResult httpResult = httpUtils.requestLivenessID (mApiKey, mApiSecret, content);

            if (httpResult.getResultCode () != ResultCode.OK) {
                mLivenessListener.onError (httpResult.getResultCode ());
            } else {
                String liveID = null;
                try {
                    liveID = getProtoBufID (httpResult.getResultData ());
                } catch (JSONException e) {
                    e.printStackTrace ();
                    mLivenessListener.onError (ResultCode.ERROR_DETECT_FAIL);
                }
                doUploadID (result, liveID, true);
            }
        } else {
            mLivenessListener.onError (ResultCode.ERROR_DETECT_FAIL);
        }
    }

    /**
     * Both apiKey and apiSecret must be non-empty, or ERROR_API_KEY_SECRET is returned; they are
     * stored before the listener is checked, so a null listener returns ERROR_NO_LISTENER_SET with
     * the keys already kept. The remaining setup is delegated to the inherited three-argument
     * init.
     */
    final ResultCode init (Context context, String apiKey, String apiSecret,
                           String exclusiveKey, String modelPath,
                           OnLivenessListener listener) {
        if (!(TextUtils.isEmpty (apiKey) || TextUtils.isEmpty (apiSecret))) {
            mApiKey = apiKey;
            mApiSecret = apiSecret;

            if (listener != null) {
                mLivenessListener = listener;
                return init (context, exclusiveKey, modelPath);
            } else {
                return ResultCode.ERROR_NO_LISTENER_SET;
            }
        }

        return ResultCode.ERROR_API_KEY_SECRET;
    }

    /**
     * contentData must be a DetectResult, since it is cast to read the face box and the images.
     */
    protected final void onAntihack (String liveID, double score, ContentType contentData) {
        if (equals (score, 1.0)) {
            Rect faceRect = new Rect (((DetectResult) contentData).left,
                    ((DetectResult) contentData).top,
                    ((DetectResult) contentData).right,
                    ((DetectResult) contentData).bottom);
            mLivenessListener.onDetectOver (ResultCode.OK,
                    liveID, ((DetectResult) contentData).images, faceRect);
        } else {
            mLivenessListener.onError (ResultCode.ERROR_DETECT_FAIL);
        }
    }

    @Override
    protected final void onNetworkFinished (HttpResult httpResult, ContentType contentData) {
        if (httpResult == null) {
            mLivenessListener.onError (ResultCode.ERROR_SERVER);
        } else if (httpResult.getResultCode () != ResultCode.OK) {
            mLivenessListener.onError (httpResult.getResultCode ());
        }
    }

    @Override
    protected final void onStatusUpdate (FaceState state, FaceDistance distance) {
        mLivenessListener.onStatusUpdate (state, distance);
    }

    @Override
    protected final void processDetectResult (DetectResult result, long costTime, Rect faceRect) {
        mLivenessListener.onOnlineCheckBegin ();
        doUploadLivenessData (result, costTime, 1);
    }

    @Override
    protected final void releaseReferences () {
        mLivenessListener = null;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class.
     */
    private static class InstanceHolder {
        static final OnlineSilentLivenessLibrary INSTANCE = new OnlineSilentLivenessLibrary ();

        private InstanceHolder () {
        }
    }
}

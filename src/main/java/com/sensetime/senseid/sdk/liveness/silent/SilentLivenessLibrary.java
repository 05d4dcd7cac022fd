/*
 * Bridges the silent liveness engine's native code into the shared LivenessLibrary flow. Loading
 * the class loads two native libraries and records a failure in a static status that
 * getLibraryState reports. The handle, license and wrapper overrides forward straight to private
 * native methods. prepare installs a SilentState to judge each detection result, and the online
 * subclass supplies the abstract status and result hooks.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.silent.common.network.HttpUtils;
import com.sensetime.senseid.sdk.liveness.silent.common.type.LibraryStatus;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceState;

abstract class SilentLivenessLibrary extends LivenessLibrary {

    /**
     * Static, so a status change made through any instance is seen by every other one.
     */
    private static LibraryStatus sStatus = LibraryStatus.IDLE;

    static {
        try {
            // An UnsatisfiedLinkError from either load is caught, leaving sStatus at ERROR rather
            // than failing class initialization; if the first load fails, the second is not
            // attempted.
            System.loadLibrary ("cvfinance_api_liveness_silent");
            System.loadLibrary ("jni_liveness_silent");
        } catch (UnsatisfiedLinkError e) {
            sStatus = LibraryStatus.ERROR;
            e.printStackTrace ();
        }
    }

    protected SilentLivenessLibrary () {
    }

    @Override
    protected void changeLibraryStatus (LibraryStatus status) {
        sStatus = status;
    }

    @Override
    protected int createWrapperHandle (String rstPath) {
        return nativeCreateWrapperHandle (rstPath);
    }

    @Override
    protected void destroyWrapperHandle () {
        nativeDestroyWrapperHandle ();
    }

    /**
     * Package-visible so SilentState can read the final face box after a detection stops.
     */
    final native DetectResult nativeGetResultFace ();

    private native int nativeCreateWrapperHandle(String rstPath);

    private native void nativeDestroyWrapperHandle();

    private native int nativeInitLicense (String modelpath);

    private native int nativeWrapperAddSequentialInfo(int type, String sequentialInfo);

    private native int nativeWrapperBegin(int dummy);

    private native int nativeWrapperEnd();

    private native byte[][] nativeWrapperGetImages();

    private native byte[] nativeWrapperGetResult();

    private native DetectResult nativeWrapperInput (byte[] data, int dataLength, int width,
                                                    int height, int cameraMode,
                                                    int foreOrBack, double frontLightMode);

    private native int nativeWrapperSetStaticInfo(int type, String protoBufInfo);

    @Override
    protected HttpUtils getHttpUtils () {
        return new SilentLivenessHttpUtils ();
    }

    @Override
    protected LibraryStatus getLibraryState () {
        return sStatus;
    }

    @Override
    protected String getVersionName () {
        return "1.3";
    }

    @Override
    protected int initLicense (String modelPath) {
        return nativeInitLicense (modelPath);
    }

    @Override
    protected void notifyNetworkBegin () {
    }

    /**
     * Called by SilentState to report face state and distance while detection is still running.
     */
    protected abstract void onStatusUpdate (FaceState state, FaceDistance distance);

    @Override
    ResultCode prepare (int reason) {
        ResultCode code = super.prepare (reason);
        setState (new SilentState (this));
        return code;
    }

    /**
     * Called by SilentState once detection stops and the engine has been released; faceRect is
     * null when no face box was available.
     */
    protected abstract void processDetectResult (DetectResult result, long costTime, Rect faceRect);

    @Override
    protected void wrapperAddSequentialInfo (int infoType, String seqInfo) {
        nativeWrapperAddSequentialInfo (infoType, seqInfo);
    }

    @Override
    protected int wrapperBegin (int dummy) {
        return nativeWrapperBegin (dummy);
    }

    @Override
    protected int wrapperEnd () {
        return nativeWrapperEnd ();
    }

    @Override
    protected byte[][] wrapperGetImages () {
        return nativeWrapperGetImages ();
    }

    @Override
    protected byte[] wrapperGetResult () {
        return nativeWrapperGetResult ();
    }

    @Override
    protected DetectResult wrapperInput (byte[] data, int is180or270, int width, int height,
                                         int cameraId, int foreOrBack, double frontLightMode) {
        return nativeWrapperInput (data, is180or270, width, height, cameraId,
                foreOrBack, frontLightMode);
    }

    @Override
    protected void wrapperSetStaticInfo (int infoType, String data) {
        nativeWrapperSetStaticInfo (infoType, data);
    }
}

/*
 * Base activity for camera screens. initCameraView builds a CameraUtil for a CameraPreviewView
 * from the layout and attaches an ActivityCameraListener. That listener fills previewData and sets
 * frameCaptured, and getPreviewData copies the frame and clears the flag, so frames pass one at a
 * time from the camera callback to the subclass, all under previewLock. Orientation, preview size
 * and front-camera queries return defaults until initCameraView has run, and onPause detaches the
 * listener. Subclasses also get a runtime permission check and a mapping from SDK ResultCode
 * values to the integer result codes declared here.
 */
package com.sensetime.senseid.sdk.card.common.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sensetime.senseid.sdk.card.common.camera.CameraPreviewView;
import com.sensetime.senseid.sdk.card.common.camera.CameraUtil;
import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.type.Size;

public abstract class CameraActivity extends Activity {

    /**
     * The values start at 2, above the platform's RESULT_CANCELED (0) and RESULT_FIRST_USER (1),
     * and apart from RESULT_OK (-1).
     */
    public static final int RESULT_CODE_NO_PERMISSIONS = 2;
    public static final int RESULT_CODE_CAMERA_ERROR = 3;
    public static final int RESULT_CODE_LICENSE_FILE_NOT_FOUND = 4;
    public static final int RESULT_CODE_WRONG_STATE = 5;
    public static final int RESULT_CODE_LICENSE_EXPIRE = 6;
    public static final int RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH = 7;
    public static final int RESULT_CODE_CHECK_LICENSE_FAIL = 8;
    public static final int RESULT_CODE_TIMEOUT = 9;
    public static final int RESULT_CODE_CHECK_MODEL_FAIL = 10;
    public static final int RESULT_CODE_MODEL_FILE_NOT_FOUND = 11;
    public static final int RESULT_CODE_ERROR_API_KEY_SECRET = 12;
    public static final int RESULT_CODE_NO_LISTENER_SET = 13;
    public static final int RESULT_CODE_SERVER = 14;
    public static final int RESULT_CODE_DETECT_FAIL = 15;
    public static final int RESULT_CODE_FACE_STATE = 16;

    /**
     * Package-private so ActivityCameraListener can write them; both that class and getPreviewData
     * touch them only inside synchronized(previewLock).
     */
    boolean frameCaptured = false;
    byte[] previewData = null;
    final Object previewLock = new Object();

    private CameraUtil cameraUtil = null;

    protected boolean checkPermission(String... permissions) {
        boolean granted = true;
        // Below API 23, permissions are granted at install, so no check runs and true is returned;
        // null or empty input also gives true.
        if (permissions != null && permissions.length > 0 && Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                int state = checkSelfPermission(permission);
                if (state != PackageManager.PERMISSION_GRANTED) {
                    // Returns at the first permission that is not granted.
                    return false;
                }
            }
        }
        return granted;
    }

    protected int convertResultCode(ResultCode resultCode) {
        // Any ResultCode value without a case below maps to -1.
        int code = -1;
        switch (resultCode) {
            case ERROR_LICENSE_FILE_NOT_FOUND:
                code = RESULT_CODE_LICENSE_FILE_NOT_FOUND;
                break;
            case ERROR_WRONG_STATE:
                code = RESULT_CODE_WRONG_STATE;
                break;
            case ERROR_LICENSE_EXPIRE:
                code = RESULT_CODE_LICENSE_EXPIRE;
                break;
            case ERROR_LICENSE_PACKAGE_NAME_MISMATCH:
                code = RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH;
                break;
            case ERROR_CHECK_LICENSE_FAIL:
                code = RESULT_CODE_CHECK_LICENSE_FAIL;
                break;
            case ERROR_CHECK_MODEL_FAIL:
                code = RESULT_CODE_CHECK_MODEL_FAIL;
                break;
            case ERROR_MODEL_FILE_NOT_FOUND:
                code = RESULT_CODE_MODEL_FILE_NOT_FOUND;
                break;
            case ERROR_API_KEY_SECRET:
                code = RESULT_CODE_ERROR_API_KEY_SECRET;
                break;
            case ERROR_NO_LISTENER_SET:
                code = RESULT_CODE_NO_LISTENER_SET;
                break;
            case ERROR_TIMEOUT:
                code = RESULT_CODE_TIMEOUT;
                break;
            case ERROR_SERVER:
                code = RESULT_CODE_SERVER;
                break;
            case ERROR_DETECT_FAIL:
                code = RESULT_CODE_DETECT_FAIL;
                break;
            case ERROR_FACE_STATE:
                code = RESULT_CODE_FACE_STATE;
                break;
        }
        return code;
    }

    protected int getCameraOrientation() {
        // Each of the three camera queries has a default before initCameraView runs: orientation
        // 0, preview size null, front camera false.
        return cameraUtil == null ? 0 : cameraUtil.getCameraOrientation();
    }

    protected byte[] getPreviewData() {
        byte[] previewDataCopy = null;
        synchronized (previewLock) {
            // Returns null when no unread frame is waiting; otherwise it returns a separate copy,
            // so the caller can use it outside the lock while the listener refills the shared
            // buffer.
            if (previewData != null && frameCaptured) {
                previewDataCopy = new byte[previewData.length];

                if (frameCaptured) {
                    System.arraycopy(previewData, 0, previewDataCopy, 0, previewData.length);
                    // Clearing the flag lets the listener capture the next frame.
                    frameCaptured = false;
                }

            }
        }
        return previewDataCopy;
    }

    protected Size getPreviewSize() {
        return cameraUtil == null ? null : cameraUtil.getPreviewSize();
    }

    protected void initCameraView(int cameraViewId, boolean isUseFrontCamera, Size cameraSize, Size inputSize) {
        cameraUtil = new CameraUtil();
        // The id must refer to a CameraPreviewView in the current layout, so setContentView has to
        // come first, or the cast fails.
        CameraPreviewView cameraView = (CameraPreviewView) findViewById(cameraViewId);

        // The display rotation is read once, at this call, and handed over with both sizes.
        cameraUtil.setPreviewView(cameraView, isUseFrontCamera, cameraSize, inputSize,
                getWindowManager().getDefaultDisplay().getRotation());

        cameraUtil.setOnCameraListener(new ActivityCameraListener(CameraActivity.this));
    }

    protected boolean isUsingFrontCamera() {
        return cameraUtil == null ? false : cameraUtil.isUsingFrontCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraUtil != null) {
            // Once detached, frames are no longer copied and camera errors no longer finish the
            // activity; nothing in this class attaches it again, so frames return only if
            // initCameraView runs again.
            cameraUtil.setOnCameraListener(null);
        }
    }
}

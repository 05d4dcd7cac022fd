/*
 * Relays camera callbacks to a CameraActivity: each preview frame is copied under the activity's
 * lock into its shared buffer, and a camera error finishes the activity with
 * RESULT_CODE_CAMERA_ERROR.
 */
package com.sensetime.senseid.sdk.card.common.app;

import com.sensetime.senseid.sdk.card.common.camera.CameraError;
import com.sensetime.senseid.sdk.card.common.camera.OnCameraListener;
import com.sensetime.senseid.sdk.card.common.type.Size;

final class ActivityCameraListener implements OnCameraListener {

    private CameraActivity activity;

    ActivityCameraListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCameraDataFetched(byte[] data, Size size) {
        synchronized (activity.previewLock) {
            if (data != null && data.length > 0) {
                if (activity.previewData == null) {
                    // 1.5 bytes per pixel, allocated once and then reused; for 640x480 that is
                    // 640*480*3/2 = 460800 bytes.
                    activity.previewData = new byte[size.getWidth() * size.getHeight() * 3 / 2];
                }
                // Only one frame is held; later frames are dropped until getPreviewData reads this
                // one and clears the flag.
                if (!activity.frameCaptured) {
                    System.arraycopy(data, 0, activity.previewData, 0, data.length);
                    activity.frameCaptured = true;
                }
            }
        }
    }

    @Override
    public final void onError(CameraError error) {
        activity.setResult(CameraActivity.RESULT_CODE_CAMERA_ERROR);
        activity.finish();
    }
}

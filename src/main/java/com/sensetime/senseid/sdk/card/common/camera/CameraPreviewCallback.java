/*
 * Ties a camera helper to a preview surface's lifecycle: creating the surface opens the camera on
 * it and starts the preview at the helper's previewSize and the stored rotation, and destroying it
 * releases the camera, while size or format changes are ignored.
 */
package com.sensetime.senseid.sdk.card.common.camera;

import android.view.SurfaceHolder;

final class CameraPreviewCallback implements SurfaceHolder.Callback {
    private CameraUtil cameraUtil;
    private boolean flag;
    private CameraPreviewView previewView;
    private int rotation;

    CameraPreviewCallback (CameraUtil cameraUtil, boolean cameraId, CameraPreviewView previewView,
                           int rotation) {
        this.cameraUtil = cameraUtil;
        // Kept as given and passed to openCamera on every surface creation.
        flag = cameraId;
        this.previewView = previewView;
        this.rotation = rotation;
    }

    @Override
    public final void surfaceChanged (SurfaceHolder holder, int format, int w, int h) {
    }

    // Opens the camera on the new surface, then sets up the preview view.
    @Override
    public final void surfaceCreated (SurfaceHolder holder) {
        cameraUtil.openCamera (holder, flag);
        cameraUtil.startPreview (previewView, cameraUtil.previewSize, rotation);
    }

    @Override
    public final void surfaceDestroyed (SurfaceHolder holder) {
        cameraUtil.releaseCamera ();
    }
}

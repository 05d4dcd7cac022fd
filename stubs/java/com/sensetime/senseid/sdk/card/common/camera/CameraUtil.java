/*
 * Stand-in for the SenseTime card SDK's CameraUtil: drives android.hardware.Camera for a
 * CameraPreviewView. The camera is opened when the view's surface appears (CameraPreviewCallback),
 * shows its preview there, and hands every NV21 preview frame to the OnCameraListener; it is
 * released when the surface goes away. A missing camera or a failure to open or start it is
 * reported to the listener as CameraError.OPEN_CAMERA_FAILED.
 */
package com.sensetime.senseid.sdk.card.common.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.sensetime.senseid.sdk.card.common.type.Size;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraUtil {

	/** The preview size in use, set when the camera is opened. */
	Size previewSize = null;

	private Camera mCamera = null;
	private boolean mUsingFrontCamera = false;
	private int mCameraOrientation = 0;
	/** Preview size asked for, or null to choose one. */
	private Size mCameraSize = null;
	/** Size of the area the preview fills; a chosen preview size matches its shape. */
	private Size mInputSize = null;
	private volatile OnCameraListener mListener = null;

	/**
	 * Ties the camera to the view's surface. cameraSize is the preview size wanted (the nearest
	 * supported one is used), or null to take the supported size whose shape best matches
	 * inputSize. rotation is the display rotation (Surface.ROTATION_*).
	 */
	public void setPreviewView(CameraPreviewView view, boolean useFrontCamera, Size cameraSize,
			Size inputSize, int rotation) {
		mUsingFrontCamera = useFrontCamera;
		mCameraSize = cameraSize;
		mInputSize = inputSize;
		view.getHolder().addCallback(new CameraPreviewCallback(this, useFrontCamera, view, rotation));
	}

	public void setOnCameraListener(OnCameraListener listener) {
		mListener = listener;
	}

	/** The camera sensor's orientation in degrees (0, 90, 180 or 270). */
	public int getCameraOrientation() {
		return mCameraOrientation;
	}

	public Size getPreviewSize() {
		return previewSize;
	}

	public boolean isUsingFrontCamera() {
		return mUsingFrontCamera;
	}

	void openCamera(SurfaceHolder holder, boolean useFrontCamera) {
		releaseCamera();
		int facing = useFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT
				: Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo info = new Camera.CameraInfo();
		int cameraId = -1;
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				cameraId = i;
				break;
			}
		}
		if (cameraId < 0) {
			reportError();
			return;
		}
		try {
			mCamera = Camera.open(cameraId);
			mUsingFrontCamera = useFrontCamera;
			mCameraOrientation = info.orientation;

			Camera.Parameters parameters = mCamera.getParameters();
			Camera.Size size = chooseSize(parameters.getSupportedPreviewSizes());
			if (size != null) {
				parameters.setPreviewSize(size.width, size.height);
			}
			parameters.setPreviewFormat(ImageFormat.NV21);
			mCamera.setParameters(parameters);
			Camera.Size used = mCamera.getParameters().getPreviewSize();
			previewSize = new Size(used.width, used.height);

			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					OnCameraListener listener = mListener;
					if (listener != null) {
						listener.onCameraDataFetched(data, previewSize);
					}
				}
			});
		} catch (IOException e) {
			releaseCamera();
			reportError();
		} catch (RuntimeException e) {
			releaseCamera();
			reportError();
		}
	}

	void startPreview(CameraPreviewView previewView, Size size, int rotation) {
		if (mCamera == null) {
			return;
		}
		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			default:
				break;
		}
		int displayOrientation = mUsingFrontCamera
				? (360 - (mCameraOrientation + degrees) % 360) % 360
				: (mCameraOrientation - degrees + 360) % 360;
		try {
			mCamera.setDisplayOrientation(displayOrientation);
			if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
				previewView.setAspectRatio(displayOrientation % 180 == 0
						? (float) size.getWidth() / size.getHeight()
						: (float) size.getHeight() / size.getWidth());
			}
			mCamera.startPreview();
		} catch (RuntimeException e) {
			releaseCamera();
			reportError();
		}
	}

	void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void reportError() {
		OnCameraListener listener = mListener;
		if (listener != null) {
			listener.onError(CameraError.OPEN_CAMERA_FAILED);
		}
	}

	private Camera.Size chooseSize(List<Camera.Size> sizes) {
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		Camera.Size best = null;
		if (mCameraSize != null) {
			int bestDistance = Integer.MAX_VALUE;
			for (Camera.Size size : sizes) {
				int distance = Math.abs(size.width - mCameraSize.getWidth())
						+ Math.abs(size.height - mCameraSize.getHeight());
				if (distance < bestDistance) {
					bestDistance = distance;
					best = size;
				}
			}
			return best;
		}
		if (mInputSize == null || mInputSize.getWidth() <= 0 || mInputSize.getHeight() <= 0) {
			return sizes.get(0);
		}
		// Camera sizes are landscape; shapes are compared as long side / short side. Of the sizes
		// closest in shape, the largest is taken.
		float wanted = shape(mInputSize.getWidth(), mInputSize.getHeight());
		float closest = Float.MAX_VALUE;
		for (Camera.Size size : sizes) {
			closest = Math.min(closest, Math.abs(shape(size.width, size.height) - wanted));
		}
		for (Camera.Size size : sizes) {
			if (Math.abs(shape(size.width, size.height) - wanted) <= closest + 0.01f
					&& (best == null || size.width * size.height > best.width * best.height)) {
				best = size;
			}
		}
		return best;
	}

	private static float shape(int width, int height) {
		return (float) Math.max(width, height) / Math.max(1, Math.min(width, height));
	}
}

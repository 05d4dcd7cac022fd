package com.miretor.gomeet.baseCamera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * Drives android.hardware.Camera for the photo screen: opens the front or back camera (the facing
 * is kept by CameraUtils) on a SurfaceView or TextureView, shows its preview, takes a JPEG and
 * switches camera and flash. One instance serves the whole app.
 * <p>
 * Camera type 0 takes photos, 1 records (continuous video focus). Flash state 0 auto, 1 on,
 * 2 off.
 */
@SuppressWarnings("deprecation")
public class CameraManager {

	private static final int FACING_BACK = 0;
	private static final int FACING_FRONT = 1;

	private static final int FLASH_AUTO = 0;
	private static final int FLASH_ON = 1;
	private static final int FLASH_OFF = 2;

	/**
	 * Longest side of the photo taken; larger sizes only slow the save and the upload.
	 */
	private static final int MAX_PICTURE_SIDE = 2048;

	/**
	 * There is one instance, because only one client may hold a camera at a time.
	 */
	private static CameraManager sInstance;

	private final Context mContext;

	private Camera mCamera;
	private boolean mPreviewing = false;
	private int mCameraType = 0;
	private int mFlashState = FLASH_AUTO;

	private CameraManager(Context context) {
		// The application context is kept, so the instance does not hold on to an activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized CameraManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CameraManager(context);
		}
		return sInstance;
	}

	/**
	 * 0 photo, 1 record; applies from the next opening.
	 */
	public void setCameraType(int cameraType) {
		mCameraType = cameraType;
	}

	/**
	 * Whether the camera in use has a flash: the open camera's flash modes, or before opening
	 * whether the device has a flash for its back camera.
	 */
	public boolean isSupportFlashCamera() {
		if (mCamera != null) {
			try {
				List<String> modes = mCamera.getParameters().getSupportedFlashModes();
				// Flash counts as supported only when "on" is offered; some cameras offer only
				// "off".
				return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_ON);
			} catch (RuntimeException e) {
				return false;
			}
		}
		// Before the camera is opened, only the back camera is taken to have the device's flash.
		return getCameraFacing() == FACING_BACK
				&& mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	/**
	 * Whether the device has a front camera to switch to.
	 */
	public boolean isSupportFrontCamera() {
		return findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT) >= 0;
	}

	/**
	 * 0 auto, 1 on, 2 off.
	 */
	public int getCameraFlash() {
		return mFlashState;
	}

	/**
	 * 0 back, 1 front.
	 */
	public int getCameraFacing() {
		return CameraUtils.getCameraFacing(mContext, FACING_BACK);
	}

	public boolean isCameraFrontFacing() {
		return getCameraFacing() == FACING_FRONT;
	}

	public void openCamera(SurfaceHolder holder, int width, int height) {
		// open closes any camera held, and returns false when none could be opened.
		if (!open(width, height)) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(holder);
			startPreview();
		} catch (IOException e) {
			// Failing here leaves mCamera null, so later calls do nothing until the camera is
			// opened again.
			closeCamera();
		} catch (RuntimeException e) {
			closeCamera();
		}
	}

	public void openCamera(SurfaceTexture surface, int width, int height) {
		if (!open(width, height)) {
			return;
		}
		try {
			mCamera.setPreviewTexture(surface);
			startPreview();
		} catch (IOException e) {
			closeCamera();
		} catch (RuntimeException e) {
			closeCamera();
		}
	}

	public void closeCamera() {
		if (mCamera != null) {
			try {
				// The preview is stopped before release.
				mCamera.stopPreview();
			} catch (RuntimeException e) {
				// the preview was not running
			}
			mCamera.release();
			mCamera = null;
		}
		// Reset even when no camera was open, so takePhoto stays ignored.
		mPreviewing = false;
	}

	/**
	 * Starts the preview again after a photo was taken.
	 */
	public void restartPreview() {
		if (mCamera != null && !mPreviewing) {
			try {
				startPreview();
			} catch (RuntimeException e) {
				closeCamera();
			}
		}
	}

	/**
	 * Takes a JPEG, handed to callback; the preview stops until restartPreview. Ignored while no
	 * preview runs (no camera, or a photo is being taken).
	 */
	public void takePhoto(Camera.PictureCallback callback) {
		if (mCamera == null || !mPreviewing) {
			return;
		}
		try {
			// Cleared before takePicture, so a second tap is ignored while this photo is taken.
			// takePicture also stops the preview.
			mPreviewing = false;
			mCamera.takePicture(null, null, callback);
		} catch (RuntimeException e) {
			// mPreviewing is already false, so restartPreview starts the preview again.
			restartPreview();
		}
	}

	/**
	 * Switches between back and front camera (when there is a front one) and reopens on holder.
	 */
	public void changeCameraFacing(SurfaceHolder holder, int width, int height) {
		if (!isSupportFrontCamera()) {
			return;
		}
		// The new facing is stored first, because open reads it to choose the camera.
		CameraUtils.setCameraFacing(mContext, getCameraFacing() == FACING_BACK ? FACING_FRONT : FACING_BACK);
		closeCamera();
		openCamera(holder, width, height);
	}

	/**
	 * Steps the flash auto → on → off → auto and applies it; opens the camera on holder if it is
	 * closed.
	 */
	public void changeCameraFlash(SurfaceHolder holder, int width, int height) {
		// Cycles 0 → 1 → 2 → 0 (auto, on, off).
		mFlashState = (mFlashState + 1) % 3;
		if (mCamera == null) {
			// open applies the new flash state through setFlashMode.
			openCamera(holder, width, height);
		} else {
			applyFlash();
		}
	}

	/**
	 * Sets the flash back to auto.
	 */
	public void changeCameraFlashAuto() {
		mFlashState = FLASH_AUTO;
		// With no camera open, only the state changes. It is applied at the next open.
		applyFlash();
	}

	/**
	 * Opens the camera of the stored facing (the back one when that facing is missing) and sets
	 * it up for a view of width x height. False when no camera could be opened.
	 */
	private boolean open(int width, int height) {
		// An open camera held here would make Camera.open fail for the same id.
		closeCamera();
		int facing = isCameraFrontFacing() ? Camera.CameraInfo.CAMERA_FACING_FRONT
				: Camera.CameraInfo.CAMERA_FACING_BACK;
		int cameraId = findCameraId(facing);
		if (cameraId < 0) {
			facing = Camera.CameraInfo.CAMERA_FACING_BACK;
			cameraId = findCameraId(facing);
			// The stored facing goes back to 0, so getCameraFacing matches the camera actually
			// opened.
			CameraUtils.setCameraFacing(mContext, FACING_BACK);
		}
		if (cameraId < 0) {
			return false;
		}
		try {
			mCamera = Camera.open(cameraId);
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			mCamera.setDisplayOrientation(getDisplayOrientation(info));

			Camera.Parameters parameters = mCamera.getParameters();
			// The preview has no size cap; it only has to match the view's shape.
			Camera.Size previewSize = chooseSize(parameters.getSupportedPreviewSizes(), width, height, Integer.MAX_VALUE);
			if (previewSize != null) {
				parameters.setPreviewSize(previewSize.width, previewSize.height);
			}
			// The picture size follows the preview's shape, so the photo shows what the preview
			// showed, capped at 2048 on its long side.
			Camera.Size pictureSize = chooseSize(parameters.getSupportedPictureSizes(),
					previewSize == null ? width : previewSize.width,
					previewSize == null ? height : previewSize.height, MAX_PICTURE_SIDE);
			if (pictureSize != null) {
				parameters.setPictureSize(pictureSize.width, pictureSize.height);
			}
			parameters.setPictureFormat(ImageFormat.JPEG);
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Camera type 1 gets video focus. If the wanted mode is missing, auto focus is used;
			// if that is missing too, the focus mode is left unchanged.
			String focusMode = mCameraType == 1 ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
					: Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
			if (focusModes != null && focusModes.contains(focusMode)) {
				parameters.setFocusMode(focusMode);
			} else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			setFlashMode(parameters);
			// All settings go in one call. A rejected value throws, and the camera is closed
			// below.
			mCamera.setParameters(parameters);
			return true;
		} catch (RuntimeException e) {
			closeCamera();
			return false;
		}
	}

	private void startPreview() {
		mCamera.startPreview();
		// Set only after startPreview returns, so a throwing start leaves the flag false.
		mPreviewing = true;
	}

	private void applyFlash() {
		if (mCamera == null) {
			return;
		}
		try {
			Camera.Parameters parameters = mCamera.getParameters();
			setFlashMode(parameters);
			mCamera.setParameters(parameters);
		} catch (RuntimeException e) {
			// this camera refused the flash mode; it keeps the one it had
		}
	}

	private void setFlashMode(Camera.Parameters parameters) {
		List<String> modes = parameters.getSupportedFlashModes();
		if (modes == null) {
			return;
		}
		String mode;
		switch (mFlashState) {
		case FLASH_ON:
			mode = Camera.Parameters.FLASH_MODE_ON;
			break;
		case FLASH_OFF:
			mode = Camera.Parameters.FLASH_MODE_OFF;
			break;
		default:
			mode = Camera.Parameters.FLASH_MODE_AUTO;
			break;
		}
		// A mode this camera lacks leaves its current flash mode as it was.
		if (modes.contains(mode)) {
			parameters.setFlashMode(mode);
		}
	}

	private int getDisplayOrientation(Camera.CameraInfo info) {
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int degrees = 0;
		switch (windowManager.getDefaultDisplay().getRotation()) {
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
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// the front preview is mirrored
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		// Example: a back sensor at 90 gives 90 with the screen upright, and 0 with the screen
		// turned to 90.
		return (info.orientation - degrees + 360) % 360;
	}

	private static int findCameraId(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// The first camera with that facing wins; -1 when there is none.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Of the sizes whose long side is at most maxSide, the largest of those closest in shape
	 * (long side / short side) to width x height; camera sizes are landscape, views may be
	 * portrait.
	 */
	private static Camera.Size chooseSize(List<Camera.Size> sizes, int width, int height, int maxSide) {
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		// 4:3 is assumed when the view has no size yet.
		float wanted = (width > 0 && height > 0) ? shape(width, height) : 4f / 3f;
		float closest = Float.MAX_VALUE;
		for (Camera.Size size : sizes) {
			if (Math.max(size.width, size.height) <= maxSide) {
				closest = Math.min(closest, Math.abs(shape(size.width, size.height) - wanted));
			}
		}
		Camera.Size best = null;
		for (Camera.Size size : sizes) {
			if (Math.max(size.width, size.height) <= maxSide
					&& Math.abs(shape(size.width, size.height) - wanted) <= closest + 0.01f
					&& (best == null || size.width * size.height > best.width * best.height)) {
				best = size;
			}
		}
		// When no size fits under maxSide, the camera's first listed size is used.
		return best == null ? sizes.get(0) : best;
	}

	private static float shape(int width, int height) {
		// max(1, …) keeps a zero side from dividing by zero.
		return (float) Math.max(width, height) / Math.max(1, Math.min(width, height));
	}
}

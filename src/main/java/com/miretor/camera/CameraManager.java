package com.miretor.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * The camera of the QR scan screen: opens the back camera on the preview surface and hands single
 * preview frames (NV21) and autofocus rounds to the decoding handlers. One instance, made by init.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

	/**
	 * Pause between two autofocus rounds.
	 */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	/**
	 * Set once by init; get returns null until then, and every caller of get relies on init having
	 * run.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Camera.Size previewSize;
	private boolean previewing;
	private boolean autoFocus;

	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	/**
	 * Hands the next preview frame to previewHandler as message previewMessage (arg1 width, arg2
	 * height, obj the NV21 bytes).
	 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// The handler is taken and cleared before sending, so each requestPreviewFrame yields
			// at most one message. A frame arriving without a new request is dropped.
			Handler handler = previewHandler;
			previewHandler = null;
			// previewSize is null after closeDriver, and a late frame is then dropped.
			if (handler != null && previewSize != null) {
				handler.obtainMessage(previewMessage, previewSize.width, previewSize.height, data).sendToTarget();
			}
		}
	};

	/**
	 * After each autofocus round, asks autoFocusHandler (message autoFocusMessage) for the next one
	 * a little later.
	 */
	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// Taken and cleared the same way, so each requestAutoFocus schedules at most one
			// follow-up message.
			Handler handler = autoFocusHandler;
			autoFocusHandler = null;
			if (handler != null) {
				// obj is the boxed success flag. The delay starts the next round 1500 ms after
				// this one ended.
				Message message = handler.obtainMessage(autoFocusMessage, success);
				handler.sendMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
			}
		}
	};

	public static void init(Context context) {
		// Later calls keep the first instance and its context.
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * The open camera, or null while the driver is closed.
	 */
	public static Camera getCamera() {
		return cameraManager == null ? null : cameraManager.camera;
	}

	private CameraManager(Context context) {
		// The application context, so the static instance does not hold on to an activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Opens the back camera (once) and shows its preview on holder's surface; the preview itself
	 * starts with startPreview.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			Camera opened = Camera.open();
			if (opened == null) {
				throw new IOException("no back camera");
			}
			camera = opened;
			// If configure throws, the camera is released and cleared, so the next openDriver
			// starts over. The exception still reaches the caller.
			try {
				configure();
			} catch (RuntimeException e) {
				closeDriver();
				throw e;
			}
		}
		// Runs on every call, also when the camera was already open, so a new surface replaces the
		// old one.
		camera.setPreviewDisplay(holder);
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
			previewSize = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			if (autoFocus) {
				try {
					camera.cancelAutoFocus();
				} catch (RuntimeException e) {
					// no focus round was running
				}
			}
			// Drops a pending one-shot callback before the preview stops.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
		// Cleared even when not previewing, so no stale request delivers to an old handler.
		previewHandler = null;
		autoFocusHandler = null;
	}

	/**
	 * Sends the next preview frame to handler as message what.
	 */
	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = what;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * Runs one autofocus round and then sends handler message what (with a pause); does nothing
	 * where the camera focuses by itself or not at all.
	 */
	public void requestAutoFocus(Handler handler, int what) {
		// autoFocus is true only in FOCUS_MODE_AUTO; continuous mode focuses without rounds.
		if (camera != null && previewing && autoFocus) {
			autoFocusHandler = handler;
			autoFocusMessage = what;
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// On failure the handler is cleared, so the focus loop stops until the next
				// request.
				autoFocusHandler = null;
			}
		}
	}

	private void configure() {
		Camera.Parameters parameters = camera.getParameters();

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes(), metrics.widthPixels,
				metrics.heightPixels);
		if (size != null) {
			parameters.setPreviewSize(size.width, size.height);
		}
		parameters.setPreviewFormat(ImageFormat.NV21);

		List<String> focusModes = parameters.getSupportedFocusModes();
		// Reset on each configure, so it never carries over from an earlier camera.
		autoFocus = false;
		if (focusModes != null) {
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				autoFocus = true;
			}
		}
		camera.setParameters(parameters);
		// Read back, because the driver may not keep the requested size. Frame width and height
		// come from this.
		previewSize = camera.getParameters().getPreviewSize();
		camera.setDisplayOrientation(getDisplayOrientation());
	}

	/**
	 * The back camera's preview turned to stand upright on the current display.
	 */
	private int getDisplayOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Used when no back camera is listed.
		int orientation = 90;
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				orientation = info.orientation;
				break;
			}
		}
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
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
		// Example: sensor 90 on a portrait display (0) gives 90; on landscape (90) it gives 0. The
		// +360 keeps it non-negative: 0 - 270 gives 90.
		return (orientation - degrees + 360) % 360;
	}

	/**
	 * The largest size closest in shape (long side / short side) to the screen; camera sizes are
	 * landscape, the screen may be portrait.
	 */
	private static Camera.Size choosePreviewSize(List<Camera.Size> sizes, int screenWidth, int screenHeight) {
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		float wanted = shape(screenWidth, screenHeight);
		// Example: a 1920x1080 screen gives 1.778. Sizes 1280x720 and 1920x1080 both match, and
		// 640x480 (1.333) does not.
		float closest = Float.MAX_VALUE;
		for (Camera.Size size : sizes) {
			closest = Math.min(closest, Math.abs(shape(size.width, size.height) - wanted));
		}
		Camera.Size best = null;
		for (Camera.Size size : sizes) {
			// Within 0.01 of the closest shape, the largest area wins, so 1920x1080 beats
			// 1280x720.
			if (Math.abs(shape(size.width, size.height) - wanted) <= closest + 0.01f
					&& (best == null || size.width * size.height > best.width * best.height)) {
				best = size;
			}
		}
		return best;
	}

	private static float shape(int width, int height) {
		// The Math.max(1, ...) keeps a zero side from dividing by zero.
		return (float) Math.max(width, height) / Math.max(1, Math.min(width, height));
	}
}

package com.miretor.gomeet.baseCamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files for the photos the camera screen takes.
 */
public class FileUtils {

	/**
	 * A new file path for a photo to upload, in the app's picture folder (its private folder when
	 * there is no external storage). The folder is created; the file is not.
	 */
	public static String getUploadPhotoFile(Context context) {
		File dir = null;
		// External storage is used only when mounted. getExternalFilesDir can still return null,
		// which falls back to the private folder.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		}
		if (dir == null) {
			dir = new File(context.getFilesDir(), "pictures");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name comes from the clock in milliseconds, so two calls in the same millisecond give
		// the same path.
		return new File(dir, "photo_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
	}

	/**
	 * Saves the JPEG data from Camera.takePicture at path, turned upright for a portrait screen
	 * (by the orientation of the front or back camera's sensor). Returns false when nothing was
	 * saved.
	 */
	@SuppressWarnings("deprecation")
	public static boolean savePhoto(String path, byte[] data, boolean isFrontFacing) {
		// Empty input would decode to nothing, so it is refused before decoding.
		if (TextUtils.isEmpty(path) || data == null || data.length == 0) {
			return false;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			return false;
		}
		// The rotation is by the sensor's mounting only, not by how the phone was held.
		int degrees = getSensorOrientation(isFrontFacing);
		if (degrees != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// createBitmap may hand back the same bitmap, which must not be recycled while still
			// in use.
			if (rotated != bitmap) {
				bitmap.recycle();
				bitmap = rotated;
			}
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			// Quality 90. compress returns false when it fails, and that becomes the result.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The bitmap is recycled after compress whether it succeeded or not. Callers get only
			// the file.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The sensor orientation of the first camera facing that way; 90 (back) or 270 (front) when
	 * there is none.
	 */
	@SuppressWarnings("deprecation")
	private static int getSensorOrientation(boolean isFrontFacing) {
		int facing = isFrontFacing ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return info.orientation;
			}
		}
		// 90 for back and 270 for front are the usual sensor mountings.
		return isFrontFacing ? 270 : 90;
	}
}

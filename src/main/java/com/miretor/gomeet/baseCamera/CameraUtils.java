package com.miretor.gomeet.baseCamera;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which camera the photo screen uses (0 back, 1 front) between openings, in the app's
 * preferences.
 */
public class CameraUtils {

	private static final String PREFS_NAME = "camera_setting";
	private static final String KEY_CAMERA_FACING = "camera_facing";

	/**
	 * The stored facing (0 back, 1 front), or defaultFacing when none was stored.
	 */
	public static int getCameraFacing(Context context, int defaultFacing) {
		// Returns defaultFacing only when nothing has been stored. A stored value is returned as
		// it is.
		return getPreferences(context).getInt(KEY_CAMERA_FACING, defaultFacing);
	}

	public static void setCameraFacing(Context context, int facing) {
		// commit writes synchronously, so the next open reads the new facing. Its result is not
		// checked.
		getPreferences(context).edit().putInt(KEY_CAMERA_FACING, facing).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		// The application context, so every caller reads the same preferences file.
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}

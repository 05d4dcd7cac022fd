/*
 * Stand-in for the SenseTime card SDK's DeviceUtil: device facts the scan screens need.
 */
package com.sensetime.senseid.sdk.card.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.sensetime.senseid.sdk.card.common.type.Size;

public final class DeviceUtil {

	/**
	 * The display size in pixels, as the context's resources report it.
	 */
	public static Size getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Size(metrics.widthPixels, metrics.heightPixels);
	}

	private DeviceUtil() {
	}
}

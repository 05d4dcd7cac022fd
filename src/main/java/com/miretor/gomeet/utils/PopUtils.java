package com.miretor.gomeet.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen sizes and unit conversion for laying out popups and grids.
 */
public class PopUtils {

	/** dp to pixels, rounded. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive values; negative ones round toward zero. For example, 10 dp
		// at density 2.75 is 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** Screen width in pixels. */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/** Screen height in pixels. */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Follows the current orientation.
		return dm.heightPixels;
	}

	/** Whether the device is a tablet: a screen of the large size class or bigger. */
	public static boolean isPad(Context context) {
		// Size classes are ordered, so >= LARGE also covers XLARGE.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}

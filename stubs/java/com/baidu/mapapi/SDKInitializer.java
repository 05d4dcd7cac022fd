/*
 * Stand-in for the Baidu map SDK's SDKInitializer: called once from the Application. There is no
 * native map engine to load; it keeps the application context, which GeoCoder needs for Android's
 * Geocoder.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	/**
	 * The context given to initialize, or null before it was called.
	 */
	public static Context getContext() {
		return sContext;
	}

	private SDKInitializer() {
	}
}

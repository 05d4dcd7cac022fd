/*
 * Reports whether a network is active and connected; a missing service or no active network gives
 * false.
 */
package com.miretor.gomeet.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public class NetUtils {

	/** Whether the device has a connected network. */
	public static boolean isConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// An active network alone is not enough; isConnected must also be true.
		return info != null && info.isConnected();
	}
}

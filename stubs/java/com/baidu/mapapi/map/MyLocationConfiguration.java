/*
 * Stand-in for the Baidu map SDK's MyLocationConfiguration: how the map's my-location layer is
 * shown (mode, whether the direction is drawn, the marker image).
 */
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	private final LocationMode mMode;
	private final boolean mEnableDirection;
	private final BitmapDescriptor mCustomMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		mMode = mode;
		mEnableDirection = enableDirection;
		mCustomMarker = customMarker;
	}
}

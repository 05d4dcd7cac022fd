/*
 * Stand-in for the Baidu location SDK's BDLocation: one location fix as LocationClient delivers
 * it, built from an android.location.Location. Coordinates are Android's own (WGS84), not
 * converted to the coordinate type asked for in LocationClientOption. The city is filled only when
 * the option asks for an address and Android's Geocoder knows one; otherwise it is null.
 */
package com.baidu.location;

public class BDLocation {

	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;
	private final String mCity;

	BDLocation(double latitude, double longitude, float radius, String city) {
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mCity = city;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/**
	 * Accuracy of the fix in metres (0 when the provider gave none).
	 */
	public float getRadius() {
		return mRadius;
	}

	public String getCity() {
		return mCity;
	}
}

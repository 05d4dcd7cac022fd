/*
 * Stand-in for the Baidu location SDK's LocationClient: hands the request on to Android's
 * LocationManager (GPS when the option opens it, and the network provider) and delivers every fix
 * to the registered BDLocationListeners as a BDLocation, on the main thread, from start() until
 * stop(). Without location permission or providers no fix arrives.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context mContext;
	private final LocationManager mLocationManager;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted = false;

	private final LocationListener mAndroidListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			mOption = option;
		}
	}

	public void start() {
		if (mStarted || mLocationManager == null) {
			return;
		}
		mStarted = true;
		List<String> providers = new ArrayList<String>();
		if (mOption.openGps) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		providers.add(LocationManager.NETWORK_PROVIDER);
		// Baidu's own client locates only once when the span is under 1000 ms. This stub uses any
		// value as the update interval, so 0 asks for fixes as often as the provider gives them.
		long minTime = Math.max(mOption.scanSpan, 0);
		for (String provider : providers) {
			try {
				mLocationManager.requestLocationUpdates(provider, minTime, 0, mAndroidListener,
						Looper.getMainLooper());
			} catch (SecurityException e) {
				// no location permission: this provider gives no fixes
			} catch (IllegalArgumentException e) {
				// the device has no such provider
			}
		}
	}

	public void stop() {
		if (!mStarted) {
			return;
		}
		mStarted = false;
		try {
			mLocationManager.removeUpdates(mAndroidListener);
		} catch (SecurityException e) {
			// nothing was registered
		}
	}

	private void deliver(Location location) {
		if (!mStarted || location == null) {
			return;
		}
		BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude(),
				location.hasAccuracy() ? location.getAccuracy() : 0f, findCity(location));
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(bdLocation);
		}
	}

	private String findCity(Location location) {
		if (!mOption.isNeedAddress || !Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> addresses = new Geocoder(mContext).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				return addresses.get(0).getLocality();
			}
		} catch (IOException e) {
			// no geocoding service reachable
		} catch (IllegalArgumentException e) {
			// coordinates out of range
		}
		return null;
	}
}

/*
 * Stand-in for the Baidu map SDK's GeoCoder: answers geocode(option) through Android's Geocoder
 * (with the context given to SDKInitializer), off the main thread, and delivers a GeoCodeResult to
 * the listener on the main thread. With no Geocoder, no context or no match the result carries
 * RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

public class GeoCoder {

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private volatile OnGetGeoCoderResultListener mListener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	private GeoCoder() {
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public void geocode(final GeoCodeOption option) {
		final String query = (option.city == null ? "" : option.city)
				+ (option.address == null ? "" : option.address);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final LatLng location = find(query);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						OnGetGeoCoderResultListener listener = mListener;
						if (listener != null) {
							listener.onGetGeoCodeResult(new GeoCodeResult(location == null
									? SearchResult.ERRORNO.RESULT_NOT_FOUND
									: SearchResult.ERRORNO.NO_ERROR, location));
						}
					}
				});
			}
		}).start();
	}

	private static LatLng find(String query) {
		Context context = SDKInitializer.getContext();
		if (context == null || query.trim().length() == 0 || !Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> addresses = new Geocoder(context).getFromLocationName(query, 1);
			if (addresses != null && !addresses.isEmpty() && addresses.get(0).hasLatitude()
					&& addresses.get(0).hasLongitude()) {
				return new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
			}
		} catch (IOException e) {
			// no geocoding service reachable
		}
		return null;
	}

	/**
	 * No answer is delivered after this.
	 */
	public void destroy() {
		mListener = null;
	}
}

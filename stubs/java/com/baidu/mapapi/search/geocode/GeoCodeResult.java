/*
 * Stand-in for the Baidu map SDK's GeoCodeResult: the point found for an address by GeoCoder,
 * with the search outcome in error.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	private final LatLng mLocation;

	GeoCodeResult(ERRORNO error, LatLng location) {
		super(error);
		mLocation = location;
	}

	/**
	 * The point found, or null when error is not NO_ERROR.
	 */
	public LatLng getLocation() {
		return mLocation;
	}
}

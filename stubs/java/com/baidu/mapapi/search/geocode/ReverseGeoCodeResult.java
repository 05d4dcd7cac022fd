/*
 * Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the answer to a reverse geocode, with the
 * point asked about and the search outcome in error. The stand-in GeoCoder is only asked to
 * geocode, so it makes none of these.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	private final LatLng mLocation;

	ReverseGeoCodeResult(ERRORNO error, LatLng location) {
		super(error);
		mLocation = location;
	}

	public LatLng getLocation() {
		return mLocation;
	}
}

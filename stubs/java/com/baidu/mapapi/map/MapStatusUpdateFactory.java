/*
 * Stand-in for the Baidu map SDK's MapStatusUpdateFactory: makes the MapStatusUpdates callers
 * apply to a BaiduMap.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom);
	}

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, null);
	}

	private MapStatusUpdateFactory() {
	}
}

/*
 * Stand-in for the Baidu map SDK's BaiduMap: the state of a map that is not drawn — its centre
 * and zoom, the overlays added to it and the my-location layer settings.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private static final float MAX_ZOOM_LEVEL = 21f;
	private static final float MIN_ZOOM_LEVEL = 3f;

	private final List<OverlayOptions> mOverlays = new ArrayList<OverlayOptions>();
	private LatLng mTarget;
	private float mZoom = MIN_ZOOM_LEVEL;
	private boolean mMyLocationEnabled = false;
	private MyLocationConfiguration mMyLocationConfiguration;
	private MyLocationData mMyLocationData;

	BaiduMap() {
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM_LEVEL;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		if (update.target != null) {
			mTarget = update.target;
		}
		if (update.zoom != null) {
			mZoom = Math.max(MIN_ZOOM_LEVEL, Math.min(MAX_ZOOM_LEVEL, update.zoom));
		}
	}

	/**
	 * Nothing is drawn, so the change takes effect at once.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
		if (!enabled) {
			mMyLocationData = null;
		}
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		mMyLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		if (mMyLocationEnabled) {
			mMyLocationData = data;
		}
	}

	public void addOverlay(OverlayOptions options) {
		if (options != null) {
			mOverlays.add(options);
		}
	}

	/**
	 * Removes every overlay.
	 */
	public void clear() {
		mOverlays.clear();
	}
}

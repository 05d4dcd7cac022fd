/*
 * Stand-in for the Baidu map SDK's MapView: a FrameLayout that can sit in a layout and holds one
 * child, the (blank) map surface, and the BaiduMap that models its state. Nothing is drawn, so
 * the lifecycle calls have no renderer to pause, resume or free.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap mMap = new BaiduMap();

	public MapView(Context context) {
		super(context);
		addMapSurface(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addMapSurface(context);
	}

	private void addMapSurface(Context context) {
		addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/**
	 * The stand-in draws no zoom controls, so there is nothing to show or hide.
	 */
	public void showZoomControls(boolean show) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		mMap.clear();
	}
}

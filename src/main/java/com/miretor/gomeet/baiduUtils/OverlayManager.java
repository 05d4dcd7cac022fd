/*
 * Subclasses supply the overlays and the click handling, while the base class remembers the last
 * batch it added. Call addToMap before zoomToSpan: zoomToSpan reads only mOverlayOptionList, which
 * only addToMap fills. A null BaiduMap makes both methods return without doing anything.
 */
package com.miretor.gomeet.baiduUtils;

import android.content.res.Resources;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 把一组覆盖物放到百度地图上：子类在 getOverlayOptions 中给出覆盖物，addToMap 把它们加到地图上，
 * zoomToSpan 移动和缩放地图，让其中所有的标注点都在视野内。
 * onMarkerClick / onPolylineClick 是标注点和折线被点击时的处理，返回 true 表示已处理。
 */
public abstract class OverlayManager {

	/** 估算视野时每级瓦片的像素宽度 */
	private static final int TILE_SIZE = 256;
	private static final float MIN_ZOOM_LEVEL = 3f;

	private BaiduMap mBaiduMap;
	private List<OverlayOptions> mOverlayOptionList = new ArrayList<OverlayOptions>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/** 要放到地图上的覆盖物 */
	public abstract List<OverlayOptions> getOverlayOptions();

	public abstract boolean onMarkerClick(Marker marker);

	public abstract boolean onPolylineClick(Polyline polyline);

	/** 把 getOverlayOptions 给出的覆盖物加到地图上 */
	public final void addToMap() {
		if (mBaiduMap == null) {
			return;
		}
		// The list is replaced, not appended to, so zoomToSpan fits only this batch. Earlier
		// overlays stay on the map because nothing here removes them.
		mOverlayOptionList.clear();
		List<OverlayOptions> overlayOptions = getOverlayOptions();
		if (overlayOptions != null) {
			mOverlayOptionList.addAll(overlayOptions);
		}
		for (OverlayOptions option : mOverlayOptionList) {
			mBaiduMap.addOverlay(option);
		}
	}

	/**
	 * 以所有标注点的外接范围的中心为地图中心，并取能放下这个范围（按屏幕大小估算）的最大缩放级别。
	 * 只有一个点时只移动中心。
	 */
	public void zoomToSpan() {
		if (mBaiduMap == null) {
			return;
		}
		// The bounds start inverted so the first marker sets all four. Options that are not
		// markers, or have no position, are skipped.
		double north = -90, south = 90, east = -180, west = 180;
		int count = 0;
		for (OverlayOptions option : mOverlayOptionList) {
			if (option instanceof MarkerOptions && ((MarkerOptions) option).getPosition() != null) {
				LatLng p = ((MarkerOptions) option).getPosition();
				north = Math.max(north, p.latitude);
				south = Math.min(south, p.latitude);
				east = Math.max(east, p.longitude);
				west = Math.min(west, p.longitude);
				count++;
			}
		}
		if (count == 0) {
			return;
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(
				new LatLng((north + south) / 2, (east + west) / 2)));
		if (count == 1) {
			return;
		}

		// 范围占整个世界（墨卡托投影）的比例
		double fractionX = (east - west) / 360.0;
		double fractionY = Math.abs(mercatorY(north) - mercatorY(south)) / (2 * Math.PI);
		double fraction = Math.max(fractionX, fractionY);
		// A zero span, with every marker at one point, keeps only the recentring.
		if (fraction <= 0) {
			return;
		}
		int screenSize = Math.min(Resources.getSystem().getDisplayMetrics().widthPixels,
				Resources.getSystem().getDisplayMetrics().heightPixels);
		// Example: markers spanning 0.5° of longitude and a smaller latitude span give a fraction
		// of 0.5/360 ≈ 0.00139. On a 1080-pixel screen, 1080/(256×0.00139) ≈ 3037, and log2 of
		// that ≈ 11.57, which floors to level 11. The result is then clamped to between 3 and the
		// map's maximum.
		double zoom = Math.floor(Math.log(screenSize / (TILE_SIZE * fraction)) / Math.log(2));
		float level = (float) Math.max(MIN_ZOOM_LEVEL, Math.min(mBaiduMap.getMaxZoomLevel(), zoom));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(level));
	}

	private static double mercatorY(double latitude) {
		// Latitudes are clamped to ±85 because the Mercator y grows without bound toward the
		// poles.
		double lat = Math.max(-85, Math.min(85, latitude));
		double rad = Math.toRadians(lat);
		return Math.log(Math.tan(Math.PI / 4 + rad / 2));
	}
}

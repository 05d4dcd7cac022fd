/*
 * Stand-in for the Baidu map SDK's OnGetGeoCoderResultListener: where a GeoCoder delivers its
 * answers.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}

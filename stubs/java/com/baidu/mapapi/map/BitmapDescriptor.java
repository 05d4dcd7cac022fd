/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: the image of a marker or of the location
 * layer, named by its drawable resource.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}
}

/*
 * Stand-in for the Baidu map SDK's Marker: a marker on the map, the argument of marker-click
 * callbacks. The stand-in map draws nothing, so no marker is ever clicked.
 */
package com.baidu.mapapi.map;

public final class Marker {

	private Marker() {
	}
}

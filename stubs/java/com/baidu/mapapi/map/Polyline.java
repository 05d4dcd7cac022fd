/*
 * Stand-in for the Baidu map SDK's Polyline: a line on the map, the argument of polyline-click
 * callbacks. The stand-in map draws nothing, so no line is ever clicked.
 */
package com.baidu.mapapi.map;

public final class Polyline {

	private Polyline() {
	}
}

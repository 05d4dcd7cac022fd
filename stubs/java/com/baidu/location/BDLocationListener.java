/*
 * Stand-in for the Baidu location SDK's BDLocationListener: the callback a LocationClient hands
 * each location fix to.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}

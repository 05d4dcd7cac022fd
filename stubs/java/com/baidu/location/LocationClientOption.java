/*
 * Stand-in for the Baidu location SDK's LocationClientOption: the request settings a
 * LocationClient is given. The values are stored; LocationClient reads whether to use GPS, the
 * interval and whether an address is wanted. The coordinate type is kept but not applied.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps = false;
	String coorType;
	/** Milliseconds between fixes. */
	int scanSpan = 0;
	boolean isNeedAddress = false;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}

// Stand-in for the Baidu Location SDK's LocationClientOption: GPS use, coordinate type and repeat interval.
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType = "gcj02";
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Below 1000 ms locates once; from 1000 ms on, repeats at that interval until stop. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}

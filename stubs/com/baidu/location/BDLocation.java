// Stand-in for the Baidu Location SDK's BDLocation: one located position and how it was found.
package com.baidu.location;

public class BDLocation {

	/** Location types: from GPS, from the network, none known, no permission. */
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeNone = 62;
	public static final int TypeServerError = 167;

	private final double latitude;
	private final double longitude;
	private final int locType;

	BDLocation(double latitude, double longitude, int locType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLocType() {
		return locType;
	}
}

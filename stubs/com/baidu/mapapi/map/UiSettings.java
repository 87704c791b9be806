// Stand-in for the Baidu Map SDK's UiSettings: which gestures the map accepts.
package com.baidu.mapapi.map;

public final class UiSettings {

	boolean zoomGesturesEnabled = true;

	public void setZoomGesturesEnabled(boolean enabled) {
		this.zoomGesturesEnabled = enabled;
	}
}

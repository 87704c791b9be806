// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory: marker pictures from resources.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}

// Stand-in for the Baidu Map SDK's OnGetGeoCoderResultListener: answers of GeoCoder lookups.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}

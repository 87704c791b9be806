package com.selvolia.mishu.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The map pages' calls to the Baidu map and location SDKs: a map's controls, locating the device
 * once, the address of a point and the places of a city that match a keyword.
 */
public final class LocationHelper {

	/** Where the device is; null when it gave no position. */
	public interface LocationCallback {
		void onLocation(LatLng position);
	}

	/** The address of a point and the places near it; address null when none was found. */
	public interface AddressCallback {
		void onAddress(LatLng position, String address, List<PoiInfo> nearby);
	}

	/** The places found (empty when none). */
	public interface PoiCallback {
		void onPois(List<PoiInfo> pois);
	}

	private LocationHelper() {
	}

	public static void setupMap(MapView mapView, boolean showZoomControls, boolean showScaleControl) {
		mapView.showZoomControls(showZoomControls);
		mapView.showScaleControl(showScaleControl);
	}

	/** Locates the device with GPS allowed (scanSpan in ms, as the SDK takes it) and stops after the first answer. */
	public static void requestLocation(Context context, int scanSpan, final LocationCallback callback) {
		final LocationClient client = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(scanSpan);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				client.stop();
				boolean found = location != null && (location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation);
				callback.onLocation(found ? new LatLng(location.getLatitude(), location.getLongitude()) : null);
			}
		});
		client.start();
	}

	public static void reverseGeocode(double latitude, double longitude, final AddressCallback callback) {
		final GeoCoder coder = GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				coder.destroy();
				boolean found = result.error == SearchResult.ERRORNO.NO_ERROR;
				callback.onAddress(result.getLocation(), found ? result.getAddress() : null,
						found ? result.getPoiList() : new ArrayList<PoiInfo>());
			}
		});
		coder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));
	}

	/** The places of the city the keyword names (page: the result page, from 0; one page here). */
	public static void searchPoiInCity(String city, final String keyword, int page, final PoiCallback callback) {
		final GeoCoder coder = GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				coder.destroy();
				List<PoiInfo> pois = new ArrayList<PoiInfo>();
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					PoiInfo poi = new PoiInfo();
					poi.name = keyword;
					poi.address = result.getAddress();
					poi.location = result.getLocation();
					pois.add(poi);
				}
				callback.onPois(pois);
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			}
		});
		coder.geocode(new GeoCodeOption().city(city).address(keyword));
	}
}

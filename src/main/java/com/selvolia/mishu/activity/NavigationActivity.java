/*
 * Shows a map with a marker at the address passed as the "des" extra, and hands a route from the
 * user's position to that marker to the installed map app. onCreate starts a location client whose
 * listener overwrites startLatitude and startLongitude about once a second. It also sends a
 * geocode request, and the callback for that request places the marker, centres the map and stores
 * endLatitude and endLongitude. The action-bar button reads both pairs at tap time, so until both
 * callbacks have run, the unset pair is still 0.0, 0.0. Lifecycle calls are forwarded to the
 * MapView, and onDestroy stops location updates and releases the geocoder.
 */
package com.selvolia.mishu.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图
 * 
 */
public class NavigationActivity extends SherlockActivity implements OnClickListener, OnGetGeoCoderResultListener {

	/**
	 * Kept as a field so onDestroy can unregister the same listener instance it registered.
	 */
	public NavigationLocationListener locationListener = new NavigationLocationListener();

	LocationClient locationClient;
	// 地理编码模块
	GeoCoder geoCoder = null;
	// 百度地图对象
	BaiduMap baiduMap = null;
	// 百度地图View
	MapView mapView = null;

	/** 开始位置纬度 */
	private double startLatitude;
	/** 开始位置经度 */
	private double startLongitude;
	/** 结束位置纬度 */
	private double endLatitude;
	/** 结束位置经度 */
	private double endLongitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarHelper.initActionBar(this, getSupportActionBar(), "地图", true, false, R.layout.activity_actionbar_text);
		TextView menu = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
		menu.setText("导航");
		menu.setOnClickListener(this);
		setContentView(R.layout.activity_map);
		ViewUtils.setupRootView(findViewById(R.id.root_view), this);
		setTitle("地理编码功能");
		// 初始化地图
		mapView = (MapView) findViewById(R.id.bmapsView);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		// 初始化LocationClient对象，注册LocationLister
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption locationClientOption = new LocationClientOption();
		locationClientOption.setOpenGps(true);
		locationClientOption.setCoorType("bd09ll");
		// A scan span of 1000 ms asks for a fix about every second; each fix replaces the stored
		// start point.
		locationClientOption.setScanSpan(1000);
		locationClient.setLocOption(locationClientOption);
		// 开始定位
		locationClient.start();

		// 创建Geo搜索实例
		geoCoder = GeoCoder.newInstance();
		// 设置Geo搜索结果监听者
		geoCoder.setOnGetGeoCodeResultListener(this);

		String des = getIntent().getStringExtra("des");
		// An empty city leaves the geocoder to resolve the address text on its own; the answer
		// arrives in onGetGeoCodeResult.
		geoCoder.geocode(new GeoCodeOption().city("").address(des));
	}

	/**
	 * Collects the name of every installed package and checks for an exact match; if the package
	 * manager returns null, the list stays empty and the answer is false.
	 */
	private boolean isAppInstalled(Context context, String packagename) {
		List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
		List<String> packageNames = new ArrayList<String>();
		if (installedPackages != null) {
			for (int i = 0; i < installedPackages.size(); i++) {
				packageNames.add(installedPackages.get(i).packageName);
			}
		}
		return packageNames.contains(packagename);
	}

	@Override
	protected void onPause() {
		// The MapView has to receive the activity's pause, resume and destroy calls to match its
		// own state.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The listener is removed before the client stops, so no fix arrives after teardown; the
		// location layer is switched off before the MapView is destroyed.
		locationClient.unRegisterLocationListener(locationListener);
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		geoCoder.destroy();
		super.onDestroy();
	}

	/**
	 * 接收位置 定位SDK监听函数
	 */
	public class NavigationLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Called repeatedly; only the latest fix is kept, and it becomes the route's start
			// point.
			startLatitude = location.getLatitude();
			startLongitude = location.getLongitude();

		}
	}

	// 地理编码查询接口回掉函数
	// 根据地址找经纬度
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

		// The toast does not return early. With a null result, the getLocation call in the try
		// throws after the map has been cleared and is caught, so the end point keeps its previous
		// value.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		}
		try {

			baiduMap.clear();
			baiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.location)));
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
			String strInfo = String.format("纬度：%f 经度：%f", result.getLocation().latitude, result.getLocation().longitude);

			endLatitude = result.getLocation().latitude;
			endLongitude = result.getLocation().longitude;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

		// Marks and centres the map on the reverse-geocoded point, then shows its address in a
		// toast.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		}

		baiduMap.clear();
		baiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.location)));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));

		Toast.makeText(this, result.getAddress(), Toast.LENGTH_LONG).show();

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.tv_menu:
			LatLng start;
			LatLng end;
			// Uses whatever pairs the two callbacks last stored; a pair not yet filled is 0.0,
			// 0.0.
			start = new LatLng(startLatitude, startLongitude);
			end = new LatLng(endLatitude, endLongitude);
			NaviPara para = new NaviPara();
			para.startPoint = start;
			para.startName = "从这里开始";
			para.endPoint = end;
			para.endName = "到这里结束";
			// The package check runs first so a missing app shows the install prompt; a failure
			// while opening the app shows the same prompt.
			if (isAppInstalled(this, "com.baidu.BaiduMap")) {
				try {
					BaiduMapNavigation.openBaiduMapNavi(para, this);
				} catch (Exception e) {
					Toast.makeText(this, "请安装百度地图", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			} else {
				Toast.makeText(this, "请安装百度地图", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

}

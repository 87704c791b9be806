/*
 * Shows one place on a map with its address. onCreate reads an optional point and address from the
 * starting intent, sets up the map and asks LocationHelper for the device position.
 * LocationRequestCallback then centres the map on the given point, or on the device when none was
 * given. It shows the given address, or looks one up through requestAddress and AddressCallback. A
 * tap on the map shows the address of the tapped point but leaves the kept place alone. The
 * callbacks test baiduMap for null because onDestroy clears it, so replies that arrive after the
 * page closed are dropped.
 */
package com.selvolia.mishu.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.LocationBean;
import com.selvolia.mishu.util.LocationHelper;

import java.util.List;

public class LocationActivity extends BaseActivity {
    
    // 地图View
    private MapView mapView;
    // 百度地图控制器
    BaiduMap baiduMap;
    Marker marker = null;
    
    // 定位到的地址
    double latitude;
    double longitude;
    /**
     * The given address. When it is null, the address is looked up even if a point was given.
     * AddressCallback overwrites it when the shown place's lookup returns.
     */
    String address;
    TextView locationText;
    
    private LinearLayout mainLayout;
    
    /**
     * Static, so it holds the most recently created instance. onCreate sets it to this page, and
     * locate passes it to LocationHelper.requestLocation.
     */
    static Context activeContext;
    
    private static List<LocationBean> locations;
    LocationBean location;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidumap);
        // Must be set before locate() further down, which hands this context to LocationHelper.
        activeContext = this;
        
        // 初始化视图对象
        locationText = (TextView) findViewById(R.id.tvShowLocation);
        mainLayout = (LinearLayout) findViewById(R.id.llMLMain);
        mapView = (MapView) findViewById(R.id.mMapView);
        
        LocationHelper.setupMap(
        		mapView, true, true);
        // 获取百度地图控制器
        baiduMap = mapView.getMap();
        // 设置放大倍数
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16f));
        // Both listeners are field initialisers, so they already exist when onCreate registers
        // them here.
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        baiduMap.setOnMapClickListener(mapClickListener);
        UiSettings setting = baiduMap.getUiSettings();
        setting.setZoomGesturesEnabled(true); 
        
        // 跳转获取的定位位置
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        // May be null. The extras must be read before locate() runs, because its callback chooses
        // between the given point and the device's position from them.
        address = getIntent().getStringExtra("address");
        // 开启百度地图的定位图层
        baiduMap.setMyLocationEnabled(true);
        // 定位当前位置
        locate();
        
        // 初始化ActionBar
        ActionBarHelper.setupActionBar(
        		this, 
        		getSupportActionBar(), 
        		"位置", 
        		true, 
        		false, 
        		R.layout.activity_actionbar_none);
        
    }
    
    /**
     * 定位当前位置
     */
    public void locate() {
    	// Asks for one position, passing 2000 as given. LocationRequestCallback gets the result,
    	// which may be null when none was found.
    	LocationHelper.requestLocation(
        		activeContext,
        		2000,
        		new LocationRequestCallback(this));
    }
    
    /**
     * 根据经纬度查询详细地址信息
     * 
     * @param position 经纬度
     */
    public void requestAddress(LatLng position, final boolean isLocation) {
    	// The reply goes to AddressCallback. isLocation true makes the found point and address the
    	// kept place; false, as for a map tap, only changes the text shown.
    	LocationHelper.reverseGeocode(
    			position.latitude,
    			position.longitude, 
        		new AddressCallback(this, isLocation));
        
    }
    
    BaiduMap.OnMapClickListener mapClickListener = new LocationMapClickListener(this);
    boolean firstLocate = true;
    
    BaiduMap.OnMapStatusChangeListener mapStatusListener = new LocationMapStatusListener(this);
    
    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back closes the page only while the main layout is visible. When it is GONE the key does
        // nothing, since super is not called.
        if(mainLayout.getVisibility() != View.GONE) {
        	finish();
        }
    }
    
    @Override
    protected void onDestroy() {
        
        location = null;
        
        if(locations != null) {
        	locations.clear();
        	locations = null;
        }
        
    	// The location layer is switched off before the view is destroyed. Setting baiduMap to
    	// null makes late location and address callbacks return at once.
    	if(baiduMap != null) {
    		// 关闭百度地图的定位图层
            baiduMap.setMyLocationEnabled(false);
    		baiduMap = null;
    	}
    	if(mapView != null) {
    		mapView.destroyDrawingCache();
    		mapView.onDestroy();
    		mapView = null;
    	}
    	marker = null;
        super.onDestroy();
        // Only a hint to the runtime to collect the references dropped above.
        System.gc();
    }

    /**
     * The place to show: the one the intent gave, else where the device is, whose address is then
     * looked up.
     */
    static class LocationRequestCallback implements LocationHelper.LocationCallback {
        private final LocationActivity activity;

        LocationRequestCallback(LocationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLocation(LatLng position) {
            // baiduMap is null once onDestroy has run, so a late reply is ignored.
            if (activity.baiduMap == null) {
                return;
            }
            // Example: extras 31.2 and 121.5 make given true, and the map goes there whatever the
            // device reports. Extras 0 and 0 with a null position show the error text and leave
            // the map unmoved.
            boolean given = activity.latitude != 0 || activity.longitude != 0;
            if (!given && position == null) {
                activity.locationText.setText("无法获取到位置");
                return;
            }
            LatLng place = given ? new LatLng(activity.latitude, activity.longitude) : position;
            activity.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(place));
            // A point given without an address still needs a lookup, and that lookup (isLocation
            // true) also keeps the found address.
            if (given && activity.address != null) {
                activity.locationText.setText(activity.address);
            } else {
                activity.requestAddress(place, true);
            }
        }
    }

    /** The address of the place shown (isLocation), or of a tapped point. */
    static class AddressCallback implements LocationHelper.AddressCallback {
        private final LocationActivity activity;
        private final boolean isLocation;

        AddressCallback(LocationActivity activity, boolean isLocation) {
            this.activity = activity;
            this.isLocation = isLocation;
        }

        @Override
        public void onAddress(LatLng position, String address, List<PoiInfo> nearby) {
            // A failed lookup, with a null address, leaves the text as it was.
            if (activity.baiduMap == null || address == null) {
                return;
            }
            // Only the shown place's lookup updates the kept point and address. A tap's lookup
            // replaces the text alone.
            if (isLocation) {
                activity.latitude = position.latitude;
                activity.longitude = position.longitude;
                activity.address = address;
            }
            activity.locationText.setText(address);
        }
    }

    /** A tap on the map shows the address there. */
    static class LocationMapClickListener implements BaiduMap.OnMapClickListener {
        private final LocationActivity activity;

        LocationMapClickListener(LocationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onMapClick(LatLng point) {
            activity.requestAddress(point, false);
        }

        @Override
        public boolean onMapPoiClick(MapPoi poi) {
            return false;
        }
    }

    /** Moving the map changes nothing shown: the place stays the one given. */
    static class LocationMapStatusListener implements BaiduMap.OnMapStatusChangeListener {
        LocationMapStatusListener(LocationActivity activity) {
        }

        @Override
        public void onMapStatusChangeStart(MapStatus status) {
        }

        @Override
        public void onMapStatusChange(MapStatus status) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {
        }
    }
}

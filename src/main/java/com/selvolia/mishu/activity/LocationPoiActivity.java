/*
 * Lets the user pick a place on a map and send it back to the caller, optionally with one nearby
 * point of interest. The device is located first through PoiLocateCallback. From then on, each
 * time the map stops moving, PoiMapStatusListener looks up the address of the map's centre.
 * PoiAddressCallback turns that reply into location, the place to send, and fills the nearby list
 * from it. Typing in the search field schedules a search in the current place's city through
 * PoiHandler; its results, kept in the static locations list, replace the main area, and choosing
 * one moves the map, which starts a new lookup. SendClickListener packs location and the chosen
 * nearby row into the result intent.
 */
package com.selvolia.mishu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.selvolia.mishu.adapter.CityPoiAdapter;
import com.selvolia.mishu.adapter.PoiListAdapter;
import com.selvolia.mishu.model.LocationBean;
import com.selvolia.mishu.util.LocationHelper;
import com.selvolia.mishu.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置搜索地图界面
 */
public class LocationPoiActivity extends BaseActivity {
	
	/** 地图的<code>View</code> */
	MapView mapView;
	/** 百度地图控制器 */
	BaiduMap baiduMap;
	Marker marker = null;
	
	/** 列表搜索输入框 */
	EditText searchInput;
	/** 重新定位按钮 */
	private ImageButton locateButton;
	/** 地图放大按钮 */
	private Button zoomInButton;
	/** 地图缩小按钮 */
	private Button zoomOutButton;
	
	/** 定位到的地址 */
	TextView locationText;
	
	/** 兴趣点列表的<code>View</code> */
	ListView poiListView;
	/** 兴趣点列表的适配器 */
	PoiListAdapter poiAdapter;
	/** 城市兴趣点列表 */
	private ListView cityPoiListView;
	/** 城市信息适配器 */
	private CityPoiAdapter cityPoiAdapter;
	
	/**
	 * Shown while an address lookup runs, with the nearby list hidden meanwhile. showPoiList hides
	 * it again when the reply arrives.
	 */
	ImageView loadingView;
	private LinearLayout mainLayout;
	
    /**
     * Static, so it holds the most recently created instance. It is passed to LocationHelper and
     * to both adapters.
     */
    static Context activeContext;
    
    /** 当前兴趣点搜索到的兴趣点信息 */
	List<PoiInfo> poiList;
	/**
	 * Static and shared by all instances. PoiSearchCallback fills it with the city search results.
	 * switchView(0) clears it, and onDestroy sets it to null. CityPoiAdapter is built over this
	 * same list object, so refilling it is enough for the adapter to see new rows.
	 */
	static List<LocationBean> locations;
	/**
	 * The place to send, rebuilt from each address reply. Its city is also where searchPoi
	 * searches, so no search runs before the first address has arrived.
	 */
	LocationBean location;
	static Animation loadingAnimation = null;
	
	/**
	 * The device position from the last own-location lookup. resetState sets it back to zero.
	 */
	double latitude;
	double longitude;
	/**
	 * The city of the first nearby place in an own-location reply. It is null before any such
	 * reply and keeps its old value when a reply lists no nearby places. Every later location is
	 * stamped with it.
	 */
	String cityName;
	/**
	 * The trimmed search text, set on each edit by SearchTextWatcher.
	 */
	String keyword;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.mapview_location_poi);
	    // Must be set before locate() below, which hands this context to LocationHelper.
	    activeContext = this;
	    
	    // 初始化视图对象
	    locateButton = (ImageButton) findViewById(R.id.ibMLLocate);
	    searchInput = (EditText) findViewById(R.id.etMLCityPoi);
	    locationText = (TextView) findViewById(R.id.tvShowLocation);
	    poiListView = (ListView) findViewById(R.id.lvPoiList);
	    cityPoiListView = (ListView) findViewById(R.id.lvMLCityPoi);
	    loadingView = (ImageView) findViewById(R.id.ivMLPLoading);
	    zoomInButton = (Button) findViewById(R.id.btMapZoomIn);
	    zoomOutButton = (Button) findViewById(R.id.btMapZoomOut);
	    mainLayout = (LinearLayout) findViewById(R.id.llMLMain);
	    mapView = (MapView) findViewById(R.id.mMapView);
	    
	    LocationHelper.setupMap(
	    		mapView, true, true);
        // 获取百度地图控制器
        baiduMap = mapView.getMap();
        // 设置放大倍数
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16f));
        
        // Map stops that happen before the device is found start no lookup, because firstLocate
        // starts out true.
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        baiduMap.setOnMapClickListener(mapClickListener);
        UiSettings setting = baiduMap.getUiSettings();
        setting.setZoomGesturesEnabled(true); 
        
	    // 开启百度地图的定位图层
        baiduMap.setMyLocationEnabled(true);
	    // 定位当前位置
	    locate();
	    
	    setupListeners();
	    
	    setupActionBar();
		
	}
	
	/**
	 * 初始化<code>ActionBar</code>
	 */
	private void setupActionBar() {
		ActionBarHelper.setupActionBar(
				this, 
				getSupportActionBar(), 
				"位置", 
				true, 
				false, 
				R.layout.activity_actionbar_text);
		// The action bar layout carries a text menu item, and here it becomes the send button.
		TextView sendText = (TextView) 
				getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
		sendText.setText("发送");
		sendText.setOnClickListener(new SendClickListener(this));
	}
    
    /**
     * 切换视图显示。标志为1时显示城市兴趣点列表，否则显示主区域
     * 
     * @param flag 显示标志
     */
    private void switchView(int flag) {
    	// 1 swaps the main area for the city list. Any other value shows the main area again and
    	// empties locations, so a later tap on the search field does not reopen old results.
    	if(flag == 1) {
    		// 显示城市兴趣点列表
    		mainLayout.setVisibility(View.GONE);
    		cityPoiListView.setVisibility(View.VISIBLE);
    	} else {
    		// 显示主区域
    		cityPoiListView.setVisibility(View.GONE);
    		mainLayout.setVisibility(View.VISIBLE);
    		
    		if(locations != null) {
    			locations.clear();
    		}
    	}
    }
	
	/**
	 * 定位当前位置
	 */
	public void locate() {
		// The reply goes to PoiLocateCallback, with 2000 passed as given.
		LocationHelper.requestLocation(
				activeContext, 
				2000, 
				new PoiLocateCallback(this));
	}
	
	/**
	 * 根据当前定位到的城市信息搜索兴趣点
	 */
	public void searchPoi() {
		// Without a location there is no city yet, so nothing is searched. The keyword is the
		// trimmed field text, and the reply goes to PoiSearchCallback.
		if(location != null) {
			LocationHelper.searchPoiInCity(
					location.getCity(),
					searchInput.getText().toString().trim(),
					0,
					new PoiSearchCallback(this));
		}
	}
	
	/**
	 * 根据经纬度查询详细地址信息
	 * 
	 * @param position 经纬度
	 */
	public void requestAddress(LatLng position, final boolean isLocation) {
		// The reply goes to PoiAddressCallback. isLocation true also keeps the point and the city
		// as the device's own.
		LocationHelper.reverseGeocode(
	    		position.latitude,
	    		position.longitude, 
				new PoiAddressCallback(this, isLocation));
		
	}
	
	/**
	 * Runs after every view has been found in onCreate, since each listener is attached to one of
	 * those views.
	 */
	private void setupListeners() {
		searchInput.setOnClickListener(new SearchClickListener(this));
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		locateButton.setOnClickListener(new LocateClickListener(this));
		zoomInButton.setOnClickListener(new ZoomInClickListener(this));
		zoomOutButton.setOnClickListener(new ZoomOutClickListener(this));
		poiListView.setOnItemClickListener(new PoiItemClickListener(this));
		cityPoiListView.setOnItemClickListener(new CityPoiItemClickListener(this));
	}
	
	BaiduMap.OnMapClickListener mapClickListener = new PoiMapClickListener(this);
	
    /**
     * While true, map stops start no lookup. PoiLocateCallback clears it when a position arrives,
     * and LocateClickListener sets it again before locating anew.
     */
    boolean firstLocate = true;
	BaiduMap.OnMapStatusChangeListener mapStatusListener = new PoiMapStatusListener(this);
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
        // Back first leaves the city list for the main area. Only from the main area does it close
        // the page.
        if(mainLayout.getVisibility() == View.GONE) {
        	switchView(0);
        } else {
        	finish();
        }
    }
    
    /**
     * 隐藏键盘
     * @param ct 显示键盘的<code>Activity</code>
     */
    private void hideKeyboard(Context ct) {
        InputMethodManager inputMethodManager = 
                (InputMethodManager) ct.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active, using the search field's window
        // token.
        if (inputMethodManager.isActive()) {
        	inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }
	
	/**
	 * 显示列表
	 *
	 * @param result 列表数据
	 */
	private void showPoiList(List<PoiInfo> result, int type) {
		
		// Ends the loading state that PoiMapStatusListener started before the new list is shown.
		loadingView.clearAnimation();
		loadingView.setVisibility(View.GONE);
		
		poiListView.setVisibility(View.VISIBLE);
		// The first reply creates the adapter over its list. Later replies go through update, with
		// type passed on as given.
		if(poiAdapter == null) {
			poiAdapter = new PoiListAdapter(activeContext, result);
			poiListView.setAdapter(poiAdapter);
		} else {
			poiAdapter.update(result, type);
		}
	}
	
	/**
	 * 显示城市兴趣点列表
	 */
	final void showCityPois() {
		// The adapter is made once over the static locations list. Later searches refill that same
		// list, so a notify is enough before switching to the list.
		if(cityPoiAdapter == null) {
			cityPoiAdapter = new CityPoiAdapter(activeContext, locations);
			cityPoiListView.setAdapter(cityPoiAdapter);
		} else {
			cityPoiAdapter.notifyDataSetChanged();
		}
		switchView(1);
	}
	
	/**
	 * Message 0 is the delayed search. SearchTextWatcher removes any pending one before posting,
	 * so only the last edit within 500 ms leads to a search.
	 */
	Handler handler = new PoiHandler(this);
	
    @Override
    protected void onDestroy() {
    	// Views and adapters are dropped and the static list is cleared. searchInput and baiduMap
    	// become null, and PoiHandler, PoiSearchCallback and the map callbacks test for that to
    	// ignore late replies.
    	location = null;
    	poiListView = null;
    	cityPoiListView = null;
    	zoomInButton.setBackgroundResource(0);
    	zoomInButton = null;
    	zoomOutButton.setBackgroundResource(0);
    	zoomOutButton = null;
    	locateButton.setImageBitmap(null);
    	locateButton.setImageResource(0);
    	locateButton = null;
    	if(poiList != null) {
    		poiList.clear();
    		poiList = null;
    	}
    	poiAdapter = null;
    	if(locations != null) {
    		locations.clear();
    		locations = null;
    	}
    	cityPoiAdapter = null;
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
    	if(searchInput != null) {
    		searchInput.setBackgroundResource(0);
    		searchInput = null;
    	}
    	marker = null;
        super.onDestroy();
        System.gc();
    }
    
    /**
     * Forgets the located position, city and keyword before locating again. location itself stays
     * until the next address reply replaces it.
     */
    final void resetState() {
		latitude = 0;
		longitude = 0;
		cityName = "";
		keyword = "";
    }

    /**
     * Sends the place back to the chat: the point and address of the map's centre, and the nearby
     * place chosen in the list, if any.
     */
    static class SendClickListener implements View.OnClickListener {
        private final LocationPoiActivity activity;

        SendClickListener(LocationPoiActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent data = new Intent();
            // Before the first address reply there is no location, and the intent carries no
            // point.
            if (activity.location != null) {
                data.putExtra("latitude", activity.location.latitude);
                data.putExtra("longitude", activity.location.longitude);
                data.putExtra("address", activity.location.address);
            }
            // checked is the adapter's chosen row, negative when none is chosen. It indexes
            // poiList, the same list the adapter was given by the last address reply.
            if (activity.poiAdapter != null && activity.poiAdapter.checked >= 0) {
                PoiInfo poi = activity.poiList.get(activity.poiAdapter.checked);
                data.putExtra("around_latitude", poi.location.latitude);
                data.putExtra("around_longitude", poi.location.longitude);
                data.putExtra("around_addressPoiName", poi.name);
                data.putExtra("around_addressPoiAddress", poi.address);
            }
            activity.setResult(RESULT_OK, data);
            activity.finish();
        }
    }

    /** A tap on the search field shows the places found for it, when there are any. */
    static class SearchClickListener implements View.OnClickListener {
        private final LocationPoiActivity activity;

        SearchClickListener(LocationPoiActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Only a non-empty result from an earlier search reopens the list. switchView(0)
            // empties it whenever the main area returns.
            if (locations != null && !locations.isEmpty()) {
                activity.showCityPois();
            }
        }
    }

    /** Searches the city half a second after the typing stops; an emptied field goes back to the map. */
    static class SearchTextWatcher implements TextWatcher {
        private final LocationPoiActivity activity;

        SearchTextWatcher(LocationPoiActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit cancels the pending search and, if text remains, posts a new one for 500
            // ms later. Example: three letters typed 200 ms apart run one search, 500 ms after the
            // third. An emptied field returns to the main area instead.
            activity.keyword = s.toString().trim();
            activity.handler.removeMessages(0);
            if (activity.keyword.length() > 0) {
                activity.handler.sendEmptyMessageDelayed(0, 500);
            } else {
                activity.switchView(0);
            }
        }
    }

    /** Runs the search SearchTextWatcher asked for. */
    static class PoiHandler extends Handler {
        private final LocationPoiActivity activity;

        PoiHandler(LocationPoiActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // searchInput is null after onDestroy, so a search posted just before the page closed
            // does not run.
            if (activity.searchInput != null) {
                activity.searchPoi();
            }
        }
    }

    /** Locates the device again. */
    static class LocateClickListener implements View.OnClickListener {
        private final LocationPoiActivity activity;

        LocateClickListener(LocationPoiActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Clears the kept position and city and sets firstLocate, so map stops wait for the
            // new position.
            activity.resetState();
            activity.firstLocate = true;
            activity.locate();
        }
    }

    static class ZoomInClickListener implements View.OnClickListener {
        private final LocationPoiActivity activity;

        ZoomInClickListener(LocationPoiActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // One step in per tap, for example zoom 16 becomes 17.
            activity.baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(activity.baiduMap.getMapStatus().zoom + 1));
        }
    }

    static class ZoomOutClickListener implements View.OnClickListener {
        private final LocationPoiActivity activity;

        ZoomOutClickListener(LocationPoiActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // One step out per tap, for example zoom 16 becomes 15.
            activity.baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(activity.baiduMap.getMapStatus().zoom - 1));
        }
    }

    /** A nearby place is chosen to send with the location. */
    static class PoiItemClickListener implements AdapterView.OnItemClickListener {
        private final LocationPoiActivity activity;

        PoiItemClickListener(LocationPoiActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Hands the tapped row's index to the adapter as its type. SendClickListener later
            // reads the adapter's checked row.
            activity.poiAdapter.update(activity.poiList, position);
        }
    }

    /** A place found in the city: the map goes there and shows its surroundings. */
    static class CityPoiItemClickListener implements AdapterView.OnItemClickListener {
        private final LocationPoiActivity activity;

        CityPoiItemClickListener(LocationPoiActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows are the LocationBean objects built by PoiSearchCallback. Once the device has
            // been located, moving the map there starts an address lookup for the new centre
            // through PoiMapStatusListener.
            LocationBean place = (LocationBean) parent.getItemAtPosition(position);
            activity.hideKeyboard(activity);
            activity.switchView(0);
            activity.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(place.latitude, place.longitude)));
        }
    }

    /** A tap moves the map's centre there. */
    static class PoiMapClickListener implements BaiduMap.OnMapClickListener {
        private final LocationPoiActivity activity;

        PoiMapClickListener(LocationPoiActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onMapClick(LatLng point) {
            // Recentring on the tapped point ends in a map stop, which looks up that point's
            // address once the device has been located.
            activity.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
        }

        @Override
        public boolean onMapPoiClick(MapPoi poi) {
            return false;
        }
    }

    /** Once the device was located, each stop of the map looks up the address of its centre. */
    static class PoiMapStatusListener implements BaiduMap.OnMapStatusChangeListener {
        private final LocationPoiActivity activity;

        PoiMapStatusListener(LocationPoiActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onMapStatusChangeStart(MapStatus status) {
        }

        @Override
        public void onMapStatusChange(MapStatus status) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {
            // Stops are ignored before the first position arrives and after onDestroy. Otherwise
            // the list gives way to the loading image until showPoiList runs, and status.target is
            // the map's centre.
            if (!activity.firstLocate && activity.baiduMap != null) {
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.poiListView.setVisibility(View.GONE);
                activity.requestAddress(status.target, false);
            }
        }
    }

    /** Where the device is: the map goes there. */
    static class PoiLocateCallback implements LocationHelper.LocationCallback {
        private final LocationPoiActivity activity;

        PoiLocateCallback(LocationPoiActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLocation(LatLng position) {
            if (activity.baiduMap == null) {
                return;
            }
            // Without a position the page shows the error text, and firstLocate stays true, so map
            // stops still start no lookup.
            if (position == null) {
                activity.locationText.setText("无法获取到位置");
                return;
            }
            // firstLocate is cleared before the move, so the stop that this move causes can start
            // its own lookup as well. The own-location lookup follows with isLocation true.
            activity.firstLocate = false;
            activity.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(position));
            activity.requestAddress(position, true);
        }
    }

    /**
     * The address of the map's centre becomes the place to send, with the places near it; for the
     * device's own position (isLocation) it is also where searches start.
     */
    static class PoiAddressCallback implements LocationHelper.AddressCallback {
        private final LocationPoiActivity activity;
        private final boolean isLocation;

        PoiAddressCallback(LocationPoiActivity activity, boolean isLocation) {
            this.activity = activity;
            this.isLocation = isLocation;
        }

        @Override
        public void onAddress(LatLng position, String address, List<PoiInfo> nearby) {
            // A reply without an address changes nothing.
            if (activity.baiduMap == null || address == null) {
                return;
            }
            if (isLocation) {
                activity.latitude = position.latitude;
                activity.longitude = position.longitude;
                // The city is taken from the first nearby place only. With no nearby places,
                // cityName keeps its earlier value.
                if (nearby != null && !nearby.isEmpty()) {
                    activity.cityName = nearby.get(0).city;
                }
            }
            // LocationBean gets cityName, the address twice, and the reply's point.
            activity.location = new LocationBean(activity.cityName, address, address, position.latitude, position.longitude);
            activity.locationText.setText(address);
            // poiList and the adapter get the same list, so a checked row index is valid in both.
            activity.poiList = nearby;
            activity.showPoiList(nearby, -1);
        }
    }

    /** The places found in the city, as a list over the map. */
    static class PoiSearchCallback implements LocationHelper.PoiCallback {
        private final LocationPoiActivity activity;

        PoiSearchCallback(LocationPoiActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPois(List<PoiInfo> pois) {
            // The page has closed, so the results are dropped.
            if (activity.searchInput == null) {
                return;
            }
            // No results: a toast, and the current view stays as it is.
            if (pois.isEmpty()) {
                ToastUtil.show(activity, "没有找到相关地点");
                return;
            }
            // The shared list is reused, so an existing CityPoiAdapter built over it sees the new
            // rows.
            if (locations == null) {
                locations = new ArrayList<LocationBean>();
            }
            locations.clear();
            for (PoiInfo poi : pois) {
                // Every result is stamped with the city of the current place, not a city of its
                // own.
                locations.add(new LocationBean(activity.location.getCity(), poi.name, poi.address, poi.location.latitude,
                        poi.location.longitude));
            }
            activity.showCityPois();
        }
    }
}

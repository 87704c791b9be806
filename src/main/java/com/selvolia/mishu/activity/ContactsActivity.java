/*
 * Shows a paged list of people fetched from the server in a pull-to-refresh list. The "from_type"
 * extra, read in onCreate, sets the title, empty-list text and adapter options, and in loadData it
 * also sets the endpoint, filter parameters and page size. Pull-down, pull-up and the last-item
 * listener all call loadData, and the Volley callbacks then replace or append adapter rows and
 * advance currentPage. currentPage and loading are shared by those listeners and callbacks.
 * initViews must run before the fromType switch because the switch configures the adapter that
 * initViews creates.
 */
package com.selvolia.mishu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase.Mode;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.calrero.swift.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.CommonFriendsAdapter;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsActivity extends BaseActivity implements OnClickListener {
	PullToRefreshListView listView;
	TextView emptyView;
	TextView msgView;
	RelativeLayout noNetLayout;
	Gson httpClient;
	CommonFriendsAdapter friendAdapter;

	/**
	 * Zero-based index of the next page to request. It is reset to 0 for a full reload and only
	 * incremented after a response is parsed, so page 0 replaces the list and later pages append
	 * to it.
	 */
	int currentPage = 0;

	private Context context;

	TextView interestView;
	TextView interestLineView;
	Button reloadButton;

	boolean interestMode = false;
	
	int fromType;

    private PopupWindow popupWindow;
    
    boolean pendingRefresh = false;

    /**
     * True from the moment a request is sent until either callback runs. The last-item listener
     * checks it, so reaching the end of the list cannot send a second request for the same page.
     */
    boolean loading = false;

	private int label;
	private String code;
	
	/**
	 * Sent as "enumFriendLabel" for the company, school and function lists. from_type 0, 1 and 2
	 * set it to "0", "1" and "2", and any other value keeps "-1".
	 */
	private String enumLabel = "-1";
	private String codeName;
	
	private boolean isDegreeOne;
	
	private String title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
        ViewUtils.initRootView(findViewById(R.id.list_rlview), this);
		httpClient = new Gson();
		context = this;
		
		// Defaults to -1 when the extra is absent; -1 matches no case in the switch below, so the
		// generic title and the "-1" label stay in place.
		fromType = getIntent().getIntExtra("from_type", -1);// from_type 记录从那个位置跳转来的
		
		label = getIntent().getIntExtra("label", -1);
		code = getIntent().getStringExtra("code");
		codeName = getIntent().getStringExtra("codeName");
		// Defaults to true. When false, loadData uses the second-degree endpoint and cases 0 to 2
		// give the adapter a click code.
		isDegreeOne = getIntent().getBooleanExtra("isDegreeOne", true);

		initViews();
		title = "好友列表 ";
		// Cases 3 and 4 turn on the adapter's interest mode and turn off first-degree display, and
		// case 5 also hides the relation. Only cases 3 and 4 set traceCode, so getTraceCode
		// returns null for every other from_type.
		switch (fromType) {
		case 0:
			title="公司好友列表 ";
			emptyView.setText("暂无公司列表");
			enumLabel = "0";
			if(!isDegreeOne)
			{
				friendAdapter.setClickCode("C000000050");
			}
			break;
		case 1:
			title="学校好友列表 ";
			emptyView.setText("暂无学校列表");
			enumLabel = "1";
			if(!isDegreeOne)
			{
				friendAdapter.setClickCode("C000000050");
			}
			break;
		case 2:
			title="职能好友列表 ";
			emptyView.setText("暂无职能列表");
			enumLabel = "2";
			if(!isDegreeOne)
			{
				friendAdapter.setClickCode("C000000050");
			}
			break;
		case 3:
			title="我的好友";
			emptyView.setText("暂无感兴趣的人");
			interestMode = true;
			friendAdapter.setDegreeOne(false);
			friendAdapter.setInterestMode(true);
			traceCode = "P000000060";
			EventTracker.onEvent(context, "p", traceCode);
			break;
		case 4:
			title="我的好友的朋友";
			emptyView.setText("暂无感兴趣的人");
			interestMode = true;
			friendAdapter.setDegreeOne(false);
			friendAdapter.setInterestMode(true);
			friendAdapter.setClickCode("C000000050");
			traceCode = "P000000074";
			break;
		case 5:
			title="可能感兴趣的人";
			emptyView.setText("暂无可能感兴趣的人");
			friendAdapter.setDegreeOne(false);
			friendAdapter.setInterestMode(false);
			friendAdapter.setClickCode("C000000049");
			friendAdapter.setShowRelation(false);
			EventTracker.onEvent(context, "p", "P000000073");
			break;
		}


		// Runs last, so the adapter options and enumLabel set above are in place before the list
		// enters its refreshing state.
		listView.setRefreshing(false);
	}
	@Override
	protected void onResume() {
		// The action bar is rebuilt on every resume. Only from_type 5 gets the layout with a menu
		// button, and that button opens the popup.
		if(5 == fromType)
		{
			ActionBarHelper.setupActionBar(this, getSupportActionBar(), title, true, false,
					R.layout.activity_actionbar_image);
			ImageButton imgbtnRight = (ImageButton) getSupportActionBar()
					.getCustomView().findViewById(R.id.ib_menu);
			imgbtnRight.setVisibility(View.VISIBLE);
			imgbtnRight.setBackgroundResource(R.drawable.new_fri_info);
			imgbtnRight.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					showPopup(v);
				}
				
			});
		}
		else
		{
			ActionBarHelper.setupActionBar(this, getSupportActionBar(), title, true, false,
					R.layout.activity_actionbar_none);
		}
		super.onResume();
	}
	/**
	 * The popup is built on the first call and kept in popupWindow for later calls. The isShowing
	 * check stops a second tap from showing it twice.
	 */
	final void showPopup(View view)
	{
		if (popupWindow == null) {
			View popupView = LayoutInflater.from(context).inflate(
					R.layout.popwindow_newcontacts, null);
			// Alpha 150 out of 255 makes the full-screen popup background partly see-through.
			popupView.getBackground().setAlpha(150);
			popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			// A non-null background together with outside-touchable lets a touch outside the
			// content dismiss the window.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Both the text view and the button route to onClick, which dismisses the popup for
			// either id.
			popupView.findViewById(R.id.tv).setOnClickListener(this);
			Button bt= (Button) popupView.findViewById(R.id.rcancel);
			bt.setText("我知道了");
			bt.setOnClickListener(this);
		}
		if(!popupWindow.isShowing())
		{
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}
	private void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		emptyView = (TextView)findViewById(R.id.empty);
		
		interestView = (TextView)findViewById(R.id.xingqu);
		interestLineView = (TextView)findViewById(R.id.xingquline);
		
		msgView = (TextView) findViewById(R.id.msg);
		noNetLayout = (RelativeLayout) findViewById(R.id.nonetempty);
		reloadButton = (Button) findViewById(R.id.reload);
		reloadButton.setOnClickListener(this);

		// Created here so that the switch in onCreate can call its setters. Cases 3 to 5 there
		// override the degree flag set below.
		friendAdapter = new CommonFriendsAdapter(context, 2014);
		friendAdapter.setDegreeOne(isDegreeOne);
		listView.setAdapter(friendAdapter);
		// BOTH enables pull-down, which reloads from page 0, and pull-up, which loads the next
		// page.
		listView.setMode(Mode.BOTH);
		ListViewUtils.initListView(listView);
		initListeners();
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, false));



	}

	private void initListeners() {
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			// Resetting to 0 makes the response call setData, so old rows are replaced rather than
			// appended.
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				currentPage = 0;
				loadData();
			}

			// currentPage still holds the number of pages already loaded, so this requests the
			// next one. For example, after two successful loads it sends currentPage 2.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多
				loadData();
			}
		});
		listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			// Skips the load while a request is in flight, while the list is empty, and before the
			// first page has arrived (currentPage 0), so it only ever fetches a follow-on page.
			@Override
			public void onLastItemVisible() {
				// 上拉加载更多
				if (!loading && !friendAdapter.isEmpty() && currentPage > 0)
					loadData();
			}
		});

		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Clears pendingRefresh once scrolling comes to rest.
				if (pendingRefresh
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					pendingRefresh = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		ActivityUtils.applyExitAnimation(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		// The reload button does one of two things depending on its current text. With the reload
		// label it restarts paging at 0; with any other text it opens AddFriendsActivity.
		case R.id.reload:
			if ("重新加载".equals(reloadButton.getText().toString())) {
				currentPage = 0;
				loadData();
			} else {
				Intent intent = new Intent();
				intent.setClass(context, AddFriendsActivity.class);
				startActivity(intent);
				ActivityUtils.applyEnterAnimation((Activity) context);
			}
			break;
		case R.id.tv:
			popupWindow.dismiss();
			break;
		case R.id.rcancel:
			popupWindow.dismiss();
			break;		
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 carries a user id and a relation. getInt returns 0 for a missing key, and
		// a relation of -1 or below leaves the adapter unchanged.
		if(20 == resultCode)
		{
			int userId = data.getExtras().getInt("userId");
			int relation = data.getExtras().getInt("relation");
			
			if(null != friendAdapter && relation > -1)
			{
				friendAdapter.updateRelation(userId, relation);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	final void loadData() {
		Logger.debug("ContactsDistActivity ContactsActivity FRIEND_PAGES getData isDegreeOne = " + isDegreeOne);
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		String url;
		
		// from_type 3 or 4 uses the interested-people endpoint, and 5 uses the paged interested
		// endpoint. Every other value uses the first- or second-degree friend endpoint, and only
		// that branch also sends code and enumFriendLabel.
		if (3 == fromType || 4 == fromType) {
			url = "/a/t/sns/may-interested-people.json";
		}
		else if(5 == fromType)
		{
			url = "/a/t/conn/may-interested-page.json";
		}
		else {
			if(isDegreeOne)
			{
				url = "/a/t/conn/friend/pages.json";
			}
			else
			{
				url = "/a/t/conn/sdFriend/pages.json";
			}
			params.put("code", code);
			params.put("enumFriendLabel", enumLabel);
		}

		params.put("currentPage", currentPage);
		// The interest lists (3 and 4) ask for 100 rows per page; every other list asks for 20.
		if (3 == fromType || 4 == fromType)		
			params.put("pageSize", 100);
		else
			params.put("pageSize", 20);

		loading = true;
		ApiClient.request(url, params, new Listener() {					
					
					@Override
					public void onResponse(Object response) {
						// loading is cleared and the refresh indicator stopped before parsing, so
						// even a body that fails to parse leaves the list ready for another pull.
						loading = false;
						listView.onRefreshComplete();
						noNetLayout.setVisibility(View.GONE);
						if (response != null) {
							JSONObject json = (JSONObject) response;
							JSONObject data;
							try {
								data = json.getJSONObject("page");
								JSONArray profiles = data
										.getJSONArray("results");

								List<JSONObject> list = new ArrayList<JSONObject>();
								for (int i = 0; i < profiles.length(); i++) {
									JSONObject obj = profiles.getJSONObject(i);
									list.add(obj);
								}
								// currentPage is read when the response arrives. For example, a
								// pull-down sets it to 0, the reply calls setData and it becomes
								// 1, so the next pull-up sends 1 and appends.
								if (currentPage == 0) {
									friendAdapter.setData(list);
								} else {
									friendAdapter.addData(list);
								}
								// Only reached when both "page" and "results" parse. If an
								// exception is thrown the counter stays put, so a later pull-up
								// requests the same page again.
								currentPage++;
							} catch (Exception e) {
							}
						}
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the no-network layout with its reload button is shown and
						// currentPage is left unchanged, so reload can retry the request.
						loading = false;
						listView.onRefreshComplete();
						noNetLayout.setVisibility(View.VISIBLE);
						ToastUtils.show("连接异常.");
					}
				});
	}
    /**
     * Analytics page code, set in onCreate only for from_type 3 and 4.
     */
    private String traceCode;
	@Override
	public String getTraceCode() {
		return traceCode;
	}
}

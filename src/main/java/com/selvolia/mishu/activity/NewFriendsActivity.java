/*
 * Shows a paged list of new friends from the server, with pull-to-refresh at either end and
 * loading of the next page when the last row comes into view. onCreate builds the views and puts
 * the list into the refreshing state, and the refresh listener then calls loadData. loadData's
 * callbacks fill the adapter, advance currentPage and set hasMore, which the last-item listener
 * checks before asking for more. If the first page brings no rows and the screen was opened
 * without a "fromNotification" extra, the list is hidden behind an empty state whose button opens
 * the add-friends screen. A broadcast receiver lives from onCreate to onDestroy and pushes
 * relation changes into the adapter rows.
 */
package com.selvolia.mishu.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.calrero.swift.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.CommonFriendsAdapter;
import com.selvolia.mishu.model.CommonFriendDto;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.IOUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

public class NewFriendsActivity extends BaseActivity implements View.OnClickListener {

	PullToRefreshListView friendList;
	RelativeLayout noNetworkLayout;
	CommonFriendsAdapter friendsAdapter;
	TextView emptyText;
	TextView messageText;
	Button reloadButton;
	/**
	 * Listens for the "SELVOLIA_CONNECTION" action for the activity's whole life, so relation
	 * changes sent from elsewhere update the rows already shown.
	 */
	private NewFriendsActivity.ConnectionReceiver connectionReceiver;
	private Context context;
	Gson helper;


	// 是否还有更多数据
	boolean hasMore = false;
	// 当前页
	int currentPage = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		ViewUtils.setupRootView(findViewById(R.id.list_rlview),this);
		context=this;

		helper = new Gson();

		initViews();
		// onCreate never calls loadData itself, so the first page is expected to arrive through
		// the refresh listener set up in setListeners.
		friendList.setRefreshing(false);
		connectionReceiver = new  NewFriendsActivity.ConnectionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("SELVOLIA_CONNECTION");
		// A registration failure is only printed and the screen still opens; onDestroy wraps the
		// unregister the same way for that case.
		try{
			registerReceiver(connectionReceiver,filter);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the title and the back layout are applied again whenever the
		// activity returns to the foreground.
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "新的朋友", true,
				false,R.layout.activity_actionbar_none);
		super.onResume();
	}

	/**
	 * 分页加载新的朋友
	 */
	final void loadData() {
		// Asks for page currentPage with 20 rows. currentPage counts from zero and goes up only
		// after a page with rows arrives, so an empty or failed response leaves it unchanged and
		// the next attempt asks for the same page.
		Logger.debug("NEW_FRIEND getData currentPage :: " + currentPage);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("currentPage", currentPage);
		params.put("pageSize", 20);
		ApiClient.request("/a/t/conn/new-friend/pages.json", params,
				new Listener<JSONObject>() {
				public void onResponse(JSONObject object) {
					try {
						List<CommonFriendDto> commonFriens = IOUtils
								.parseList(object.getJSONObject("result").getJSONArray(
										"list"), CommonFriendDto.class);
						// An empty or missing list ends paging, shows messageText and hides the
						// relation part of the rows.
						if (commonFriens == null || commonFriens.size() == 0) {
							messageText.setVisibility(View.VISIBLE);
							friendsAdapter.setShowRelation(false);
							hasMore = false;
						} else {
							// Page 0 replaces the adapter's contents, so a pull from the top drops
							// the old rows; later pages are appended.
							if (currentPage == 0) {
								friendsAdapter.setData(commonFriens);
							} else {
								friendsAdapter.addData(commonFriens);
							}
							// Only a full page means another may exist. For example, 20 rows set
							// hasMore to true and move currentPage from 0 to 1, while 13 rows set
							// it to false and the last-item listener stops asking.
							hasMore = (commonFriens.size() == 20);
							friendsAdapter.notifyDataSetChanged();
							// 继续加载数据
							currentPage++;
						}
						noNetworkLayout.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
						friendsAdapter.setShowRelation(true);
						friendsAdapter.notifyDataSetChanged();
						hasMore = false;
				        ToastUtils.show(NewFriendsActivity.this, "没有更多新的朋友，朋友太少了建议多推荐");
					}finally{
						// Runs after both success and a parse failure, so the refresh spinner
						// always stops. currentPage is still 0 here only when the first page
						// brought no rows, and that is when the empty state replaces the list.
						friendList.onRefreshComplete();
						if(!getIntent().hasExtra("fromNotification")){
							if(currentPage==0){
								emptyText.setVisibility(View.VISIBLE);
								messageText.setVisibility(View.VISIBLE);
								reloadButton.setText("立刻加好友");
								friendList.setVisibility(View.GONE);
							}
						}
					}
				}

			}, new ErrorListener() {
				// Repeats the parse-failure path of the success listener, including the first-page
				// empty state, because the two callbacks share no finally block.
				public void onErrorResponse(VolleyError error) {
					friendList.onRefreshComplete();
					friendsAdapter.setShowRelation(true);
					friendsAdapter.notifyDataSetChanged();
					hasMore = false;
					if(!getIntent().hasExtra("fromNotification")){
						if(currentPage==0){
							emptyText.setVisibility(View.VISIBLE);
							messageText.setVisibility(View.VISIBLE);
							reloadButton.setText("立刻加好友");
							friendList.setVisibility(View.GONE);
						}
					}
			        ToastUtils.show(NewFriendsActivity.this, "没有更多新的朋友，朋友太少了建议多推荐");
				}
			});
	}

	private void initViews() {
		friendList = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH allows a pull from the top, which reloads page 0, and a pull from the bottom, which
		// fetches the next page; onRefresh tells them apart by the current mode.
		friendList.setMode(PullToRefreshBase.Mode.BOTH);
		ListViewUtils.initListView(friendList);
		setListeners();
		friendList.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, false));// 设置对于listview的滚动监听，让它在滑动的时候，不加载图片
		emptyText = (TextView) findViewById(R.id.empty);
		emptyText.setText("暂无新的好友");
		messageText = (TextView) findViewById(R.id.msg);
		noNetworkLayout = (RelativeLayout) findViewById(R.id.nonetempty);
		reloadButton = (Button) findViewById(R.id.reload);
		// The same button reloads the data or opens the add-friends screen, depending on its
		// current text; see onClick.
		reloadButton.setOnClickListener(this);
		// 设置新的adapter
		friendsAdapter = new CommonFriendsAdapter(this, 2014);
		friendsAdapter.setShowOperation(true);
		friendsAdapter.setShowRelation(true);
		friendsAdapter.setClickCode("C000000048");
		friendList.setAdapter(friendsAdapter);
	}

	/**
	 * 设置listener
	 */
	private void setListeners() {
		// 刷新监听
		friendList.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(NewFriendsActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Only a pull from the top starts again at page 0. A pull from the bottom keeps
				// currentPage, so it asks for the next page.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					currentPage = 0;
				}
				loadData();
			}
		});

		// 滑动到底部监听，进行滑动翻页处理
		friendList.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// currentPage > 0 stops this from firing before the first page has loaded, and the
				// isRefreshing check avoids a second request for the same page while one is still
				// running.
				if (currentPage > 0 && hasMore && !friendList.isRefreshing()) {
					loadData();
				}
			}
		});
		// ListView 滑动监听,判断第一个Item是否可见
		friendList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0 && friendsAdapter.getCount() <= 5) {
					friendsAdapter.setFewRowsAtTop(true);
				} else {
					friendsAdapter.setFewRowsAtTop(false);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		ActivityUtils.back(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.reload:{
			// The action depends on the button's text. The reload label starts again from page 0,
			// while any other text, such as the add-friends label set by the empty state, opens
			// AddFriendsActivity.
			if("重新加载".equals(reloadButton.getText().toString())){
				currentPage = 0;
				loadData();
			}else{
				Intent intent = new Intent();
				intent.setClass(context, AddFriendsActivity.class);
				startActivity(intent);
				ActivityUtils.forward((Activity) context);
			}
		}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		Logger.debug("connection :: resultCode::" + resultCode);
		// Result code 20 brings back a userId and a relation. A relation below 0 is ignored, and
		// missing keys read as 0 through getInt.
		if(20 == resultCode){
			int userId = data.getExtras().getInt("userId");
			int relation = data.getExtras().getInt("relation");
			if(friendsAdapter != null && relation > -1){
				friendsAdapter.updateRelation(userId, relation);
			}
			Logger.debug("connection :: "+relation + ",userId::" + userId);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String getTraceCode() {
		return "P000000072";
	}
	
	/**
	 * Applies relation updates from broadcasts to the adapter. Unlike onActivityResult, it does
	 * not skip negative relations.
	 */
	class ConnectionReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			int userId = intent.getExtras().getInt("userId");
			int relation = intent.getExtras().getInt("relation");
			if(friendsAdapter != null ){
				friendsAdapter.updateRelation(userId, relation);
			}	
		}
		
	}
	
	@Override
	public void onDestroy() {
		try {
			// Guarded because registration in onCreate may have failed.
			unregisterReceiver(connectionReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}

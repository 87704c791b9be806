/*
 * Lists the friends shared between the current user and another user, whose id and name arrive as
 * intent extras. initData builds the list and its adapter, reads the extras, and then requests one
 * page from the common-friends endpoint. A successful reply adds the parsed friends to the friends
 * list and gives that list to CommonFriendsAdapter. Refresh and load-more are switched off and
 * page is never changed, so only the first page of up to 20 is ever requested. onResume sets a
 * title built from the other user's name.
 */
package com.selvolia.mishu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.CommonFriendsAdapter;
import com.selvolia.mishu.model.ConnectionBaseDto;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.CustomListView;
import com.selvolia.mishu.widget.LoadingDialog;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonFriendsActivity extends BaseActivity {

	CustomListView friendsListView;
	CommonFriendsAdapter adapter;
	List<ConnectionBaseDto> friends;
	LoadingDialog loadingDialog;
	/**
	 * Never assigned, so it stays at its default of 0.
	 */
	int page;
	int totalPages;
	private int userId;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.commonfriends);
		ViewUtils.initRootView(findViewById(R.id.root_view), this);
		initData();
	}

	public void initData() {
		// Runs first so the adapter exists before any reply arrives.
		initListView();
		friends = new ArrayList<ConnectionBaseDto>();
		loadingDialog = new LoadingDialog(this);
		if (this.getIntent() != null && this.getIntent().getExtras() != null) {
			// getInt yields 0 when the extra is missing, and username stays null when its extra is
			// missing.
			userId = this.getIntent().getExtras().getInt("userId");
			if (this.getIntent().getExtras().getString("username") != null) {
				username = this.getIntent().getExtras().getString("username");
			}
		}
		requestFriends();
	}

	public void requestFriends() {
		// Shown here and hidden in both the success and error callbacks.
		loadingDialog.showLoading();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("otherUserId", userId);
		params.put("currentPage", page);
		params.put("pageSize", 20);

		ApiClient.request("/a/t/sns/common-firends.json",
				params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						JSONObject resultstatus = response.optJSONObject("resultstatus");
						// Only a resultstatus with code 0 counts as success. Any other reply shows
						// a toast and leaves the list unchanged.
						if(resultstatus != null && resultstatus.optInt("code") == 0){
							Type type = new TypeToken<List<ConnectionBaseDto>>() {
							}.getType();
							List<ConnectionBaseDto> connectios = new Gson()
							.<List<ConnectionBaseDto>>fromJson(
									response.optString("commonFirends"), type);
							// An empty or missing friend list only shows a toast, and the adapter
							// keeps its current data.
							if (connectios == null || connectios.size() == 0) {
								Toast.makeText(CommonFriendsActivity.this,
										R.string.no_common_friends,
										Toast.LENGTH_SHORT).show();
							} else {
								// Rows are appended, and the adapter is given the same list object
								// each time.
								friends.addAll(connectios);
								adapter.setDataList(friends);
								adapter.notifyDataSetChanged();
							}
						}else{
							Toast.makeText(CommonFriendsActivity.this, R.string.common_friend_titlename,Toast.LENGTH_SHORT).show();
						}
						loadingDialog.hideLoading();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.hideLoading();
						// Shows the error's own message, or a fixed fallback text when the message
						// is empty.
						Toast.makeText(CommonFriendsActivity.this,
								TextUtils.isEmpty(error.getMessage()) ? "好友获取失败…"
										: error.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void initListView() {
		friendsListView = (CustomListView) findViewById(R.id.common_friend_listview);
		adapter = new CommonFriendsAdapter(this,2015);
		friendsListView.setAdapter(adapter);
		// Both gestures are disabled, so the empty onLoadMore is never needed.
		friendsListView.setCanRefresh(false);
		friendsListView.setCanLoadMore(false);
		friendsListView.setOnLoadListener(new CustomListView.OnLoadListener() {
			@Override
			public void onLoadMore() {

			}
		});
	}
	
	@Override
	protected void onResume() {
		// The name is formatted into the title string, and a null name is formatted as the text
		// "null".
		ActionBarHelper.setup(this, this.getSupportActionBar(), getResources().getString(R.string.common_friend_title, username),
				true, false, R.layout.activity_actionbar_none);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 结束Activity&从栈中移除该Activity
			finish();
			ActivityUtils.playExitAnimation(this);
		}
		return super.onKeyDown(keyCode, event);
	}

}

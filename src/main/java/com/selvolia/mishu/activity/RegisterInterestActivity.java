/*
 * Shows the people a newly registered user may be interested in, with a button that leads to the
 * home screen. initData shows the loading dialog, creates the list, binds the views and requests
 * the recommendations without parameters. RecommendLoadListener turns page.results into
 * ConnectionBaseDto objects with Gson and passes the list to the adapter; a refused reply or a
 * failed request shows the empty layout, whose reload button sends the same request again. The OK
 * button opens the home screen, sends a "close" broadcast and finishes this screen.
 * onActivityResult passes relation changes made on another screen to the adapter.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.TabHomeFragmentActivity;
import com.selvolia.mishu.adapter.CommonFriendsAdapter;
import com.selvolia.mishu.model.ConnectionBaseDto;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.CustomListView;
import com.selvolia.mishu.widget.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterInterestActivity extends BaseActivity implements View.OnClickListener {

	RelativeLayout emptyLayout;

	private Button okButton;

	private Button reloadButton;

	private CustomListView recommendList;

	/**
	 * One list instance, filled in place by RecommendLoadListener and handed to the adapter after
	 * each load; it is cleared first, so a reload replaces the entries instead of adding to them.
	 */
	List<ConnectionBaseDto> dataList;

	CommonFriendsAdapter adapter;

	int pageNum;

	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerinterest);

		ViewUtils.setupRootView(findViewById(R.id.root_view), this);
		initData();
	}

	public void initData() {

		// Both listeners dismiss this dialog, so it closes whether the request succeeds or fails.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.showLoading();

		// The list must exist before loadRecommend, because the reply handler clears and fills it.
		dataList = new ArrayList<ConnectionBaseDto>();
		initViews();
		loadRecommend();
	}

	public void loadRecommend() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		ApiClient.request("/a/t/sns/may-interested-people.json", params, new RecommendLoadListener(this), new RecommendErrorListener(this));
	}

	public void initViews() {
		emptyLayout = (RelativeLayout) findViewById(R.id.nonetempty);
		// Hidden until a load fails or is refused.
		emptyLayout.setVisibility(View.GONE);
		reloadButton = (Button) findViewById(R.id.reload);
		reloadButton.setOnClickListener(this);

		okButton = (Button) findViewById(R.id.registerinterest_ok_btn);
		okButton.setOnClickListener(this);

		recommendList = (CustomListView) findViewById(R.id.registerinterest_listview);
		adapter = new CommonFriendsAdapter(this, 2016);
		recommendList.setAdapter(adapter);
		// Selection, pull-to-refresh and load-more are all turned off, because the whole set comes
		// from a single request.
		adapter.setSelectable(false);
		recommendList.setCanRefresh(false);
	     recommendList.setCanLoadMore(false);
	}

	@Override
	protected void onResume() {

		// The action bar is set up before super.onResume runs.
		ActionBarHelper.setup(this, getSupportActionBar(), "你可能感兴趣的人", true, false, R.layout.activity_actionbar_none);

		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// result code 20 carries an updated relation for a user in the list
		if (20 == resultCode) {
			// The extras under "userId" and "relation" go to updateRelation as the user key and
			// the new relation.
			int tabIndex = data.getExtras().getInt("userId");
			int connectStatus = data.getExtras().getInt("relation");
			if (adapter != null)
				adapter.updateRelation(tabIndex, connectStatus);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.reload:
			// Only the request repeats; the loading dialog is not shown again for a reload.
			loadRecommend();
			break;
		case R.id.registerinterest_ok_btn:

			MobclickAgent.onEvent(this, "nin_page", getString(R.string.umeng_nin_page_jump));

			Intent intent = new Intent(RegisterInterestActivity.this, TabHomeFragmentActivity.class);
			RegisterInterestActivity.this.startActivity(intent);

			// A broadcast with action "close" is sent so that any receiver registered for that
			// action can react before this screen finishes.
			Intent closeIntent = new Intent("close");
			sendBroadcast(closeIntent);
			ActivityUtils.animateForward(this);
			finish();

			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.animateBack(this);
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	public String getTraceCode() {
		// A fixed page code this activity returns through BaseActivity's getTraceCode.
		return "P000000193";
	}

	/**
	 * The reply lists the people under page.results; they fill the list. A refused reply shows the
	 * reload page like a failed request.
	 */
	static class RecommendLoadListener implements Response.Listener<JSONObject> {
		private final RegisterInterestActivity activity;

		RecommendLoadListener(RegisterInterestActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			activity.loadingDialog.dismissLoading();
			JSONObject page = response.optJSONObject("page");
			JSONArray results = page == null ? null : page.optJSONArray("results");
			// optInt("status") returns 0 when the key is missing, so a reply with no status but
			// with a results array counts as a success.
			if (response.optInt("status") != 0 || results == null) {
				activity.emptyLayout.setVisibility(View.VISIBLE);
				return;
			}
			Gson gson = new Gson();
			activity.dataList.clear();
			for (int i = 0; i < results.length(); i++) {
				// Each element is turned back into JSON text and parsed by Gson into a
				// ConnectionBaseDto.
				activity.dataList.add(gson.fromJson(results.optJSONObject(i).toString(), ConnectionBaseDto.class));
			}
			// Hides the empty layout again in case an earlier failure showed it.
			activity.emptyLayout.setVisibility(View.GONE);
			activity.adapter.setData(activity.dataList);
		}
	}

	/** A failed request shows the reload page. */
	static class RecommendErrorListener implements Response.ErrorListener {
		private final RegisterInterestActivity activity;

		RecommendErrorListener(RegisterInterestActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.loadingDialog.dismissLoading();
			activity.emptyLayout.setVisibility(View.VISIBLE);
		}
	}
}

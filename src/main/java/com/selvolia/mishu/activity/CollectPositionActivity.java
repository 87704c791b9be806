/*
 * Shows the user's saved job positions in a pull-to-refresh list that the server returns one page
 * at a time. onCreate shows a loading dialog, and initViews attaches the adapter, requests the
 * first page and installs listeners. requestPositions sends the query through ApiClient; its
 * callbacks fill the shared positions list, refresh CollectionAdapter and finish loading through
 * onLoadComplete. Paging state, the dialog and the progress view are static, so every instance of
 * the activity shares them, and onCreate must set them before dismissLoadingDelayed runs. Other
 * screens can set the public static flags so that onActivityResult reloads from the first page.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase;
import com.calrero.swift.pulltorefresh.library.PullToRefreshListView;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.CollectPositionListItemVo;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectPositionActivity extends BaseActivity {

	PullToRefreshListView listView;
	TextView emptyView;
	CollectionAdapter adapter;
	/**
	 * Backing list for CollectionAdapter; response callbacks append to it and item clicks index
	 * into it, so it must change only together with a notifyDataSetChanged call.
	 */
	List<CollectPositionListItemVo> positions = new ArrayList<CollectPositionListItemVo>();
	static LoadingDialog loadingDialog;

	static View connProgressView;
	boolean isLoading = false;
	
	/**
	 * Sent as the "currentPage" request value; it starts at 0 and grows by 20 for each further
	 * page, so requests go 0, 20, 40. Being static, it outlives a single activity instance.
	 */
	static int currentPage = 0;
	static int pageSize = 20;
	/**
	 * Marks the first page: a response that arrives while currentPage equals this value replaces
	 * the list instead of appending to it.
	 */
	static int pageStart = 0;
	/**
	 * Read in onActivityResult; when true, coming back to this screen clears the rows and loads
	 * the first page again.
	 */
	public static boolean refreshListFlag = false;
	public static boolean refreshCompanyFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_collectposition);
		ViewUtils.initRootView(findViewById(R.id.root_view), this);
		// Created before initViews so the static dialog already exists when the first response
		// calls dismissLoadingDelayed.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.showLoading();
		initViews();
	}

	private void initViews() {
		connProgressView = findViewById(R.id.conn_progress_view);
		listView = (PullToRefreshListView) findViewById(R.id.collect_position_lisetview);
		emptyView = (TextView) findViewById(R.id.collect_position_emptyView);
		adapter = new CollectionAdapter();

		// Attached before loadFirstPage so the response always has an adapter to notify.
		listView.setAdapter(adapter);
		loadFirstPage();
		// Only pulling from the list's end is enabled; onLoadComplete sets the same mode again
		// after each load.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ListViewUtils.initPullToRefresh(listView);
		setListeners();
	}

	 /**
	  * Resets paging to the first page and requests it; the response then drops the old rows
	  * because currentPage equals pageStart.
	  */
	 final void loadFirstPage() {
			currentPage = 0;
			HashMap<String, Object> params1 = new HashMap<String, Object>();
			params1.put("currentPage", currentPage);
			params1.put("pageSize", pageSize);
			requestPositions("/a/t/user/favorite-job-page.json", params1);
			Logger.debug("pullDataFromServer --- initData");
		}
	
	/**
	 * Hides the connection progress view and dismisses the dialog 500 ms later on the calling
	 * thread's looper; being static, it works only through the static fields set in onCreate and
	 * initViews.
	 */
	public static void dismissLoadingDelayed() {
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				connProgressView.setVisibility(View.GONE);
				loadingDialog.dismiss();
			}

		};
		handler.postDelayed(runnable, 500);
	}

	private void setListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			}

		});

		// Reaching the last row asks for the next page: currentPage goes up by 20 (for example
		// from 20 to 40) while pageSize stays 20, and the response is appended to positions.
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				currentPage += 20;
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("currentPage", currentPage);
				params.put("pageSize", pageSize);
				requestPositions("/a/t/user/favorite-job-page.json", params);
			}
		});

		// ImageLoader is paused in every scroll state except idle, so it loads no images while
		// rows are moving.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					ImageLoader.getInstance().resume();
				} else {
					ImageLoader.getInstance().pause();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long id) {
				// less the list's header rows, not a fixed one: this pull-to-refresh list adds none
				CollectPositionListItemVo position2 = positions.get(position - listView.getRefreshableView().getHeaderViewsCount());
				Intent intent = new Intent(CollectPositionActivity.this,
						CollectPositionDetailActivity.class);
				intent.putExtra("id", position2.getId());
				intent.putExtra("companyId", position2.getCompanyId());
				startActivity(intent);
			}
		});
	}

	/**
	 * 刷新列表和刷新公司接口后，重新请求数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Both flags lead to the same reload: the rows are cleared and the first page is
		// requested.
		if(refreshListFlag){
			Logger.info("刷新列表");
			positions.clear();
			loadFirstPage();
		}
		
		if(refreshCompanyFlag){
			Logger.info("刷新公司接口");
			positions.clear();
			loadFirstPage();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	final void requestPositions(String url, HashMap<String, Object> params) {
		ApiClient.request(url, params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				Logger.debug("requestPositions --- response:" + response);
				dismissLoadingDelayed();
				isLoading = false;

				// A reply counts as a success only when it has a "resultstatus" object whose code
				// is 0; any other reply keeps the current rows and just finishes loading.
				JSONObject jo = response.optJSONObject("resultstatus");
				if(jo != null && jo.optInt("code") == 0){
					// optString returns an empty string when "jobs" is missing, and Gson turns
					// empty input into null, which the null check below allows for.
					List<CollectPositionListItemVo> positions3 = new Gson().fromJson(response.optString("jobs"),
							new TypeToken<List<CollectPositionListItemVo>>() {
							}.getType());

					// On the first page the old rows are dropped before the new ones are added, so
					// a reload replaces the list; later pages are appended.
					if (currentPage == pageStart) {
							positions.clear();
					}
					if (positions3 != null) {
						positions.addAll(positions3);
					}
					adapter.notifyDataSetChanged();
					onLoadComplete();
				}else{
					onLoadComplete();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				isLoading = false;
				onLoadComplete();
			}
		});
	}

	/**
	 * 加载完成时的回调函数
	 */
	final void onLoadComplete() {
		dismissLoadingDelayed();
		// Ends the pull indicator on both the success path and the error path.
		listView.onRefreshComplete();
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// The empty view appears only when a load leaves no rows at all, for example when the
		// first page comes back empty.
		if (positions.size() == 0) {
			showEmptyView();
		}
	}

	// public: it hides SwiftActivity's showEmptyView, which a private one may not
	public void showEmptyView() {
		// Builds the "nothing" layout at full size, adds it to the list's parent next to the list
		// and registers it as the list's empty view, which the list shows only while the adapter
		// has no rows.
		View view = View.inflate(this, R.layout.connection_list_data_nothing_view,null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) listView.getParent()).addView(view);
		listView.setEmptyView(view);
		view.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * getCount reads the activity's positions list directly, so each change to that list needs
	 * notifyDataSetChanged before the rows show it.
	 */
	public class CollectionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return positions.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder = null;
			// A new row inflates the layout and stores its five TextViews in an ItemViewHolder
			// kept as the view's tag; a recycled row gets them back from the tag, so holder is set
			// in both branches.
			if (convertView == null) {
				convertView = View.inflate(CollectPositionActivity.this, R.layout.item_collection_position_list, null);
				holder = new ItemViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.item_title);
				holder.salary = (TextView) convertView.findViewById(R.id.item_salary);
				holder.district = (TextView) convertView.findViewById(R.id.item_dq);
				holder.industry = (TextView) convertView.findViewById(R.id.item_industry);
				holder.date = (TextView) convertView.findViewById(R.id.item_date);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			try{
				initData(holder, position);
			}catch(Exception e){

			}
			return convertView;
		}

		private void initData(ItemViewHolder holder, int position) {
			CollectPositionListItemVo vo = positions.get(position);
			holder.title.setText(vo.getTitle());
			holder.salary.setText(vo.getSalary());
			//获取职位发布状态
			if(vo.getIsTerminated() == 1){
				//已结束，把图片放到标题之后
				Drawable drawable = getResources().getDrawable(R.drawable.jieshu);
				/// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				// Two spaces keep the "ended" icon, set as the right-hand compound drawable, apart
				// from the title text. The other branch clears the drawable because a recycled row
				// may still carry it.
				holder.title.setText(vo.getTitle() + "  ");
				holder.title.setCompoundDrawables(null, null, drawable, null);
			}else{
				//发布中，不添加图片
				holder.title.setCompoundDrawables(null, null, null, null);
			}

			// The area is optional: with dq set the line reads "<date> | <dq>", and without it the
			// line shows only the date.
			String dq = vo.getDq();
			if(TextUtils.isEmpty(dq)){
				holder.district.setText(vo.getDate());
			}else{
				holder.district.setText(vo.getDate() + " | " + dq);
			}
			holder.industry.setText(vo.getCompany());
			holder.date.setText("收藏于: " + vo.getDate());
		}
	}

	protected static class ItemViewHolder {
		TextView title;
		TextView salary;
		TextView district;
		TextView industry;
		TextView date;
	}
	
	@Override
	protected void onResume() {
		// The action bar title and layout are set again on every resume, before super.onResume
		// runs.
		ActionBarHelper.setup(this, this.getSupportActionBar(), "我收藏的职位",
				true, false, R.layout.activity_actionbar_none);
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and then plays the exit animation; the key event is still
		// passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.playExitAnimation(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	
}

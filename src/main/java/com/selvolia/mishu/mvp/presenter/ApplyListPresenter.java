package com.selvolia.mishu.mvp.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrero.swift.ptr.loadmore.LoadMoreStateListener;
import com.calrero.swift.ptr.PtrFrameLayout;
import com.calrero.swift.ptr.view.PullToRefreshListView;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.PositionRecordAdapter;
import com.selvolia.mishu.model.PositionYingpin;
import com.selvolia.mishu.mvp.view.ApplyListView;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The user's applications a page at a time (/a/t/user/apply-pages.json), filtered by the status
 * chosen in the title's popup (the statuses of /a/n/const/global-constants.json, "000" all); the
 * list's pull and load-more fetch the first and the next page.
 */
public class ApplyListPresenter implements PullToRefreshListView.PullRefreshListener, AdapterView.OnItemClickListener {
	static final int PAGE_SIZE = 20;

	private final ApplyListView view;
	private final Activity activity;
	final List<PositionYingpin> records = new ArrayList<PositionYingpin>();
	final List<String[]> statuses = new ArrayList<String[]>();
	private PositionRecordAdapter adapter;
	String statusCode = "000";
	int page;

	public ApplyListPresenter(ApplyListView view) {
		this.view = view;
		this.activity = (Activity) view;
		// the page binds its views after creating the presenter
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				start();
			}
		});
	}

	final void start() {
		PullToRefreshListView list = view.getRefreshListView();
		adapter = new PositionRecordAdapter(activity, R.layout.item_yingpin_record_list, R.id.item_job_summary,
				R.id.item_job_tikling, records, activity, 1, 1);
		list.setAdapter(adapter);
		list.setOnPullRefrshLister(this);
		view.updateAddVisibility();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("applyStatuses", "1");
		ApiClient.request("/a/n/const/global-constants.json", params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONArray array = response.optJSONArray("applyStatuses");
				ArrayAdapter<String> names = new ArrayAdapter<String>(activity, R.layout.item_pop_list, R.id.content_view);
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject status = array.optJSONObject(i);
					statuses.add(new String[] { status.optString("code"), status.optString("name") });
					names.add(status.optString("name"));
				}
				view.getPopupListView().setAdapter(names);
				view.getPopupListView().setOnItemClickListener(ApplyListPresenter.this);
			}
		}, (Response.ErrorListener) null);
		load(0);
	}

	/** One page of the applications of the chosen status; page 0 replaces the list. */
	final void load(final int pageNo) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("status", statusCode);
		params.put("currentPage", pageNo);
		params.put("pageSize", PAGE_SIZE);
		ApiClient.request("/a/t/user/apply-pages.json", params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				PullToRefreshListView list = view.getRefreshListView();
				list.stopRefreshing();
				if (response.optInt("status", -1) != 0) {
					view.showError();
					return;
				}
				JSONArray array = response.optJSONArray("resp");
				List<PositionYingpin> more = array == null ? null : JsonUtils.parseList(array.toString(), PositionYingpin.class);
				if (pageNo == 0) {
					records.clear();
				}
				if (more != null) {
					records.addAll(more);
				}
				page = pageNo;
				adapter.notifyDataSetChanged();
				list.setHasMore(response.optInt("more") == 1);
				if (records.isEmpty()) {
					view.showEmptyView();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				view.getRefreshListView().stopRefreshing();
				view.showError();
			}
		});
	}

	/** A status from the popup: it titles the page and the list starts over with its applications. */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		statusCode = statuses.get(position)[0];
		view.setTitleText(statuses.get(position)[1]);
		view.dismissPopup();
		load(0);
	}

	/** A pull (the first page again) or a load-more (the next page) of the list. */
	@Override
	public void onRefresh(PtrFrameLayout frame) {
		load(frame.isRefreshing() ? 0 : page + 1);
	}

	@Override
	public void onLoadMoreStateChanged(LoadMoreStateListener state) {
	}

	/** The popup closed: the add-V entry may have changed meanwhile. */
	public void onDismissPopup() {
		view.updateAddVisibility();
	}
}

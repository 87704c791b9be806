package com.selvolia.mishu.mvp.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrero.swift.ptr.PtrFrameLayout;
import com.calrero.swift.ptr.loadmore.LoadMoreStateListener;
import com.calrero.swift.ptr.view.PullToRefreshListView;
import com.selvolia.mishu.adapter.ApplicantAdapter;
import com.selvolia.mishu.mvp.view.WhoApplyView;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.net.result.WhoResumeMyJobResult;

import java.util.HashMap;

/**
 * The applications to the user's jobs a page at a time (/a/t/c2c/job/who-apply-list.json, newest
 * first); a pull loads the first page again, a load-more the next.
 */
public class WhoApplyPresenter implements PullToRefreshListView.PullRefreshListener {
	static final int PAGE_SIZE = 20;

	private final WhoApplyView view;
	private ApplicantAdapter adapter;
	int page;

	public WhoApplyPresenter(final WhoApplyView view) {
		this.view = view;
		// the page looks its list up after creating the presenter
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				adapter = new ApplicantAdapter((Activity) view);
				view.bindAdapter(adapter);
				view.setRefreshListener(WhoApplyPresenter.this);
				reload();
			}
		});
	}

	/** The first page again. */
	public void reload() {
		load(0);
	}

	final void load(final int pageNo) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("currentPage", pageNo);
		params.put("pageSize", PAGE_SIZE);
		ApiClient.request("/a/t/c2c/job/who-apply-list.json", params, new Response.Listener<WhoResumeMyJobResult>() {
			@Override
			public void onResponse(WhoResumeMyJobResult result) {
				view.getListView().stopRefreshing();
				if (result.status != 0 || result.data == null) {
					view.showError();
					return;
				}
				page = pageNo;
				if (pageNo == 0) {
					adapter.getData().clear();
				}
				if (result.data.datas != null) {
					adapter.getData().addAll(result.data.datas);
				}
				adapter.notifyDataSetChanged();
				view.getListView().setHasMore(result.data.isHaveNext == 1);
				if (adapter.getCount() == 0) {
					view.showEmptyState();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				view.getListView().stopRefreshing();
				view.showError();
			}
		});
	}

	@Override
	public void onRefresh(PtrFrameLayout frame) {
		load(frame.isRefreshing() ? 0 : page + 1);
	}

	@Override
	public void onLoadMoreStateChanged(LoadMoreStateListener state) {
	}
}

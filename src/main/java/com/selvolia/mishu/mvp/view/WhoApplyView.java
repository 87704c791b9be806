package com.selvolia.mishu.mvp.view;

import com.calrero.swift.ptr.view.PullToRefreshListView;
import com.selvolia.mishu.adapter.ApplicantAdapter;

/** Who applied to the user's jobs, as WhoApplyPresenter drives the page. */
public interface WhoApplyView {

	void bindAdapter(ApplicantAdapter adapter);

	/** Nobody applied yet. */
	void showEmptyState();

	void showError();

	void setRefreshListener(PullToRefreshListView.PullRefreshListener refreshListener);

	PullToRefreshListView getListView();
}

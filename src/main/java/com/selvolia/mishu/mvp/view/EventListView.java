package com.selvolia.mishu.mvp.view;

import com.calrero.swift.widget.xrecyclerview.XRecyclerView;
import com.selvolia.mishu.mvp.presenter.EventListPresenter;

/** The page of an event's sign-up (list type 1) or follower (2) list. */
public interface EventListView {
	XRecyclerView getRecyclerView();

	int getListType();

	long getEventId();

	void showList(EventListPresenter.EventListAdapter adapter);

	void showEmpty();

	void showError();
}

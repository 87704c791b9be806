package com.selvolia.mishu.mvp.view;

import com.calrero.swift.widget.xrecyclerview.XRecyclerView;

/** The new fans page as NewFansPresenter drives it. */
public interface NewFansView {

	/** The list the new fans are shown in. */
	XRecyclerView getRecyclerView();

	/** No new fans. */
	void showEmptyState();

	/** The page's own handling of the back button; true: handled. */
	boolean handleBack();
}

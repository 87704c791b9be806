package com.selvolia.mishu.mvp.view;

import android.widget.ListView;

import com.calrero.swift.ptr.view.PullToRefreshListView;

/** The list of the user's applications as ApplyListPresenter drives it. */
public interface ApplyListView {

	PullToRefreshListView getRefreshListView();

	/** No application (of the status chosen). */
	void showEmptyView();

	void showError();

	/** The status chosen in the title's popup. */
	void setTitleText(String title);

	/** The popup's list of statuses. */
	ListView getPopupListView();

	void dismissPopup();

	/** The add-V entry shows while the user may add one. */
	void updateAddVisibility();
}

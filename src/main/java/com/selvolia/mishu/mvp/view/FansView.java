package com.selvolia.mishu.mvp.view;

import com.calrero.swift.widget.xrecyclerview.XRecyclerView;
import com.selvolia.mishu.model.ConnectionBaseDto;

import java.util.List;

/**
 * A page FansPresenter drives: the people the user follows, to send something to one of them
 * (SelectFansActivity), or the user's fans in the page's own list (MineFansActivity). Each page
 * hears only what its kind uses.
 */
public interface FansView {

	/** The people loaded so far; total: how many the page shows (0: no more to come). */
	default void onLoadSuccess(List<ConnectionBaseDto> result, int total) {
	}

	default void onLoadFailed() {
	}

	/** Something was sent to the person picked. */
	default void onSendFinished() {
	}

	/** Sent to num people. */
	default void onSendResult(int num) {
	}

	/** The list the fans are shown in. */
	default XRecyclerView getRecyclerView() {
		return null;
	}

	/** No fans to show (isSearching tells whether a search found none). */
	default void refreshEmptyView() {
	}
}

package com.calrero.swift.ptr.loadmore;

/**
 * LoadMoreListViewContainer 的回调。
 */
public interface LoadMoreHandler {

	/** The list reached its end (or the footer was clicked): load the next page, then call loadMoreFinish. */
	void onLoadMore();

	/** The footer that shows the load-more state was set; a handler may keep it to show its own states. */
	void onLoadMoreStateChanged(LoadMoreStateListener state);
}

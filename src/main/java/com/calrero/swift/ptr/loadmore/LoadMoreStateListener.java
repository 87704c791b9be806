package com.calrero.swift.ptr.loadmore;

/**
 * A load-more footer: it hears the state of the loading and shows it.
 */
public interface LoadMoreStateListener {

	void onLoading();

	void onWaitToLoadMore();

	void onLoadFinish(boolean emptyResult, boolean hasMore);

	void onLoadError(int errorCode, String errorMessage);
}

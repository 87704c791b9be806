package com.calrero.swift.ptr.loadmore;

/**
 * What a load-more listener may do with the container that asks it for the next page.
 */
public interface LoadMoreContainer {

	void loadMoreFinish(boolean emptyResult, boolean hasMore);

	void loadMoreError(int errorCode, String errorMessage);
}

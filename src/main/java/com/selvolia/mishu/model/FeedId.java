/*
 * Holds the single integer feeds_id of one event or position feed.
 */
package com.selvolia.mishu.model;

/**
 * 单个 活动(职位)的feed id
 *
 */
public class FeedId {
	private int feeds_id;

	public int getFeeds_id() {
		return feeds_id;
	}

	public void setFeeds_id(int feeds_id) {
		this.feeds_id = feeds_id;
	}

}

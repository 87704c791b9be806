/*
 * Holds the integer feed ids of several events or positions as one list.
 */
package com.selvolia.mishu.model;

import java.util.List;

/**
 * 多个 活动(职位)的feed id
 *
 */
public class FeedIds {
	private List<Integer> feeds_id;
	
	public List<Integer> getFeeds_id() {
		return feeds_id;
	}

	public void setFeeds_id(List<Integer> feeds_id) {
		this.feeds_id = feeds_id;
	}
}

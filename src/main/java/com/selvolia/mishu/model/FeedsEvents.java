/*
 * Pairs an event title with its long id, both set by the constructor.
 */
package com.selvolia.mishu.model;

/**
 * events
 */
public class FeedsEvents {
	public String title;
	public long id;

	public FeedsEvents(String title, long id) {
		this.title = title;
		this.id = id;
	}
}

package com.selvolia.mishu.activity.lpevent.holder;

import com.selvolia.mishu.feeds.FeedDto;

/** Shows an event's latest feed in the header holder. */
public class EventDynamicPresenter {
	private final EventHeaderHolder holder;

	public EventDynamicPresenter(EventHeaderHolder holder) {
		this.holder = holder;
	}

	public void bindFeed(FeedDto feed) {
		holder.nameView.setText(feed.getName());
		holder.contentView.setText(feed.getContent());
	}
}

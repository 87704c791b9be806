package com.selvolia.mishu.event;

import com.selvolia.mishu.feeds.FeedDto;
import com.selvolia.mishu.net.param.PublishEventFeedParam;

/**
 * A feed was published: the feed as it shows until the server has it, what is sent, and whether
 * it was written on an event's pages ("publish_events").
 */
public class FeedPublishEvent {
	public final FeedDto feed;
	public final PublishEventFeedParam param;
	public final boolean publishEvents;

	public FeedPublishEvent(FeedDto feed, PublishEventFeedParam param, boolean publishEvents) {
		this.feed = feed;
		this.param = param;
		this.publishEvents = publishEvents;
	}
}

package com.selvolia.mishu.event;

import com.selvolia.mishu.feeds.FeedDto;
import com.selvolia.mishu.net.param.PublishEventFeedParam;

/**
 * An official event was published: the feed as it shows until the server has it, and what is sent.
 */
public class OfficialEventPublishEvent {
	public final FeedDto feed;
	public final PublishEventFeedParam param;

	public OfficialEventPublishEvent(FeedDto feed, PublishEventFeedParam param) {
		this.feed = feed;
		this.param = param;
	}
}

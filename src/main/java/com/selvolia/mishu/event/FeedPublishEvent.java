package com.selvolia.mishu.event;

/**
 * A feed was published.
 */
public class FeedPublishEvent {
}

package com.selvolia.mishu.event;

/**
 * An official event was published.
 */
public class OfficialEventPublishEvent {
}

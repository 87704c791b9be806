package com.selvolia.mishu.events;

/**
 * The connections kept on the device were updated.
 */
public class CacheUpdatedEvent {
}

package com.calrero.swift.event;

/**
 * The event bus under the name some callers use: the same bus as EventBus.getDefault().
 */
public class EventHub {

	public static EventBus getInstance() {
		return EventBus.getDefault();
	}
}

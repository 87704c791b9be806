package com.selvolia.mishu.event;

/**
 * The status of a user in the lists changed.
 */
public class UserStatusEvent {

	public long userId;
	public int status;
	public String extra;
}

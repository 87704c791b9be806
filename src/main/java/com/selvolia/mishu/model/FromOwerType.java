package com.selvolia.mishu.model;

/**
 * Where a profile page was opened from ("ACTIVITY_FROM" extra).
 */
public class FromOwerType {
	/** Another user's profile, opened from a list of people. */
	public static final int OTHER_USER_ONE = 1;
}

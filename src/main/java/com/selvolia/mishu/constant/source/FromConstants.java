package com.selvolia.mishu.constant.source;

/**
 * Where a page was opened from ("from" extra).
 */
public class FromConstants {

	/** From the notice asking to complete the resume. */
	public static final String NOTIFY_PERFECT = "notify_perfect";
}

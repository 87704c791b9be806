package com.selvolia.mishu.util;

import android.app.Activity;

import com.calrero.swift.activity.SwiftActivity;

/**
 * Turns the swipe-back gesture of a page on or off.
 */
public class SwipeBackUtils {

	public static void setEnabled(Activity activity, boolean enabled) {
		if (activity instanceof SwiftActivity) {
			((SwiftActivity) activity).setSwipeBackEnable(enabled);
		}
	}
}

package com.selvolia.mishu.util;

import android.content.Context;

import com.calrero.swift.pulltorefresh.library.PullToRefreshBase;
import com.selvolia.mishu.analytics.EventTracker;

/**
 * The page helpers of ListViewUtils under the name some pages and views use.
 */
public class ListViewUtil extends ListViewUtils {

	/** A click of a view carrying a trace code. */
	public static void logEvent(Context context, String type, String code) {
		EventTracker.trackEvent(context, type, code);
	}

	/** The MD5 (hex) of the text. */
	public static String hash(String text) {
		return CipherUtils.md5(text);
	}

	public static void init(PullToRefreshBase<?> list) {
		initListView(list);
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}
}

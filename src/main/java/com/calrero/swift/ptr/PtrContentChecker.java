package com.calrero.swift.ptr;

import android.view.View;

/**
 * Default checks for RefreshHandler.checkCanDoRefresh.
 */
public class PtrContentChecker {

	/** True when the content cannot scroll up any further, i.e. it shows its top. */
	public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
		return content != null && !content.canScrollVertically(-1);
	}
}

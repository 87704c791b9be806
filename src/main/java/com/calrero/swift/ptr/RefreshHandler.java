package com.calrero.swift.ptr;

import android.view.View;

/**
 * PtrFrameLayout 的回调：能否开始下拉，开始刷新。
 */
public interface RefreshHandler {

	/** Whether a pull down may start now, e.g. the content is scrolled to its top. */
	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

	/** The header was released past the refresh line (or autoRefresh ran); call refreshComplete when done. */
	void onRefreshBegin(PtrFrameLayout frame);
}

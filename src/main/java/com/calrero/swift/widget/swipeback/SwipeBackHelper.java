package com.calrero.swift.widget.swipeback;

import android.app.Activity;
import android.view.View;

/**
 * 右滑返回：init 在 onCreate 里建好 SwipeBackLayout，onPostCreate 时把它套在页面内容外。
 */
public class SwipeBackHelper {

	private final Activity activity;
	private SwipeBackLayout swipeBackLayout;

	public SwipeBackHelper(Activity activity) {
		this.activity = activity;
	}

	public void init() {
		swipeBackLayout = new SwipeBackLayout(activity);
	}

	public void onPostCreate() {
		swipeBackLayout.attachToActivity(activity);
	}

	public View findViewById(int id) {
		return swipeBackLayout == null ? null : swipeBackLayout.findViewById(id);
	}

	public void setSwipeBackEnable(boolean enable) {
		if (swipeBackLayout != null) {
			swipeBackLayout.setEnableGesture(enable);
		}
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}
}

/*
 * Base page for the app: each page adds itself to the shared activity stack on creation and
 * removes itself on destroy. A page whose getTraceCode is non-empty records one page event, with
 * the previous page's code as the source. The open and finish helpers pair each launch or finish
 * with the app's slide animations.
 */
package com.selvolia.mishu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrero.swift.activity.SwiftActivity;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.util.ActivityStack;

/**
 * 頁面基類
 *
 */
public class BaseActivity extends SwiftActivity {

	public final static String TAG = "BaseActivity";
	public Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Adding first is needed, because the two lookups below read the current and previous
		// entries of the stack.
		ActivityStack.getInstance().addActivity(this);
		BaseActivity activtiyCurrent = (BaseActivity) ActivityStack.getInstance().getCurrentActivity();
		String pageCode = activtiyCurrent.getTraceCode();
		BaseActivity activtiyLastPage = (BaseActivity) ActivityStack.getInstance().getPreviousActivity();
		// With no previous page the source is empty, so a first page with code X records ("p", X,
		// "", X).
		String pageSourceCode = activtiyLastPage == null ? "" : activtiyLastPage.getTraceCode();
		if(!TextUtils.isEmpty(pageCode)) {
			EventTracker.trackEvent(mContext, "p", pageCode, pageSourceCode, pageCode);
		}
	}

	public void openActivity(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
	}

	public void openActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
	}

	public void finishActivity(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().removeActivity(this);
	}

	public String getTraceCode() {
		return "";
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		super.setSwipeBackEnable(enable);
	}

}

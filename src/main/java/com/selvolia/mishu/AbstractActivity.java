/*
 * Adds two things to the base page: a receiver that finishes this page when either app-wide close
 * action is broadcast, and resume and pause reports to the analytics agent. The receiver is
 * registered in onCreate and unregistered in onDestroy, so each page instance has one register
 * paired with one unregister.
 */
package com.selvolia.mishu;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * Activity 基类：注册关闭广播，并做页面统计
 *
 */
public class AbstractActivity extends BaseActivity {

	private BroadcastReceiver closeReceiver = new CloseAppReceiver(this);
	public Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 接收关闭应用的广播
		IntentFilter filter = new IntentFilter("close_calrero");
		filter.addAction("tag_close_app");
		// Both actions share one filter, so either broadcast finishes every live page built on
		// this class.
		registerReceiver(closeReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void dismissDialog(){
		// A null or already hidden dialog is left alone.
		if(dialog != null && dialog.isShowing()){
			dialog.cancel();
		}
	}

	/** Closes its page when the app-wide close broadcast ("close_calrero" / "tag_close_app") comes. */
	static class CloseAppReceiver extends BroadcastReceiver {
		private final Activity activity;

		CloseAppReceiver(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.finish();
		}
	}
}

package com.selvolia.mishu.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.calrero.swift.pulltorefresh.library.PullToRefreshBase;
import com.selvolia.mishu.callback.DialogCallback;

/**
 * The toasts and dialogs of ToastUtils, with the keyboard and list helpers, under the name some
 * pages use.
 */
public class UiUtil extends ToastUtils {

	public static void hideKeyboard(Activity activity) {
		ListViewUtils.hideKeyboard(activity);
	}

	public static void initRefreshView(PullToRefreshBase<?> list) {
		ListViewUtils.initListView(list);
	}

	/** A titled message with two buttons running their callbacks. */
	public static Dialog showDialog(Context context, String title, String msg, String leftText, String rightText,
			final CallBack left, final CallBack right, boolean cancelable) {
		return showChoiceDialog(context, title + (msg == null ? "" : "\n" + msg), leftText, rightText,
				action(left), action(right), cancelable);
	}

	private static DialogCallback action(final CallBack callBack) {
		return callBack == null ? null : new DialogCallback() {
			@Override
			public void execute() {
				callBack.callback();
			}
		};
	}
}

package com.calrero.swift.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 短提示。
 */
public class ToastHelper {

	/** An empty message shows nothing. */
	public static void show(Context context, String message) {
		if (context != null && !TextUtils.isEmpty(message)) {
			Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		}
	}
}

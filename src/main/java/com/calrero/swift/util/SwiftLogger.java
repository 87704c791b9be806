package com.calrero.swift.util;

import android.util.Log;

/**
 * The base library's log.
 */
public class SwiftLogger {

	private static final String TAG = "Swift";

	public static void error(String message) {
		Log.e(TAG, String.valueOf(message));
	}
}

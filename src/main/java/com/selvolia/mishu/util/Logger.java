package com.selvolia.mishu.util;

import android.util.Log;

/**
 * The app's log, under the tag "mishu". The names are the levels: debug / log / print are debug,
 * info is info, verbose is verbose, error is error.
 */
public class Logger {

	public static final String TAG = "mishu";

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void log(String msg) {
		debug(msg);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void print(String msg) {
		debug(msg);
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void verbose(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}

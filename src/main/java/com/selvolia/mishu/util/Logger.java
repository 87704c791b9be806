package com.selvolia.mishu.util;

import android.util.Log;

/**
 * The app's log, under the tag "mishu". The short names are the same levels: d / debug / log /
 * print / c are debug, i / info are info, v is verbose, error is error.
 */
public class Logger {

	public static final String TAG = "mishu";

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		debug(msg);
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

	public static void c(String msg) {
		debug(msg);
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		info(msg);
	}

	public static void v(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public static void verbose(String msg) {
		v(msg);
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}

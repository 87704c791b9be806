// Stand-in for an error-logging library's ErrorLogger: writes the exception to the Android log.
package com.common.log;

import android.util.Log;

public class ErrorLogger {

	public static void log(Exception e) {
		Log.e("ErrorLogger", String.valueOf(e), e);
	}
}

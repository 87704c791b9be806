/*
 * Writes info-level log lines under the LP_PUSH tag, logging a null message as an empty string.
 */
package com.calrero.flutter_swift_push.util

import android.util.Log

class LogUtil {
    companion object {
        private val TAG = "LP_PUSH"

        /**
         * The JVM getter is renamed so it does not clash with the explicit isDebug() function
         * below.
         */
        @get:JvmName("getDebug")
        var isDebug = true

        fun isDebug() = isDebug

        fun showLog(log: String?) {
            Log.i(TAG, log ?: "")
        }

        fun showLog(log: String?, e: Exception?) {
            Log.i(TAG, log ?: "")
        }
    }
}

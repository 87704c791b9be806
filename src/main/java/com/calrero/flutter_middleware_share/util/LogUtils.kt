package com.calrero.flutter_middleware_share.util

import android.util.Log

object LogUtils {
    private const val TAG = "lp_share"

    fun e(msg: String?) {
        Log.e(TAG, msg ?: "")
    }
}

/*
 * Reports whether an Activity is non-null and neither finishing nor destroyed.
 */
package com.calrero.flutter_swift_tools.utils

import android.app.Activity

/**
 * Activity工具类
 */
object ActivityUtils {
    @JvmStatic
    fun isSafely(activity: Activity?): Boolean {
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }
}

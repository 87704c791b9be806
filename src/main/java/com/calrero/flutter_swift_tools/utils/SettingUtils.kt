package com.calrero.flutter_swift_tools.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * 系统设置工具类
 */
object SettingUtils {
    /**
     * Opens this app's page in the system settings (permissions, notifications, storage).
     */
    @JvmStatic
    fun openSettingActivity(context: Context?) {
        if (context == null) {
            return
        }
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        // Started from the application context the page needs its own task.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}

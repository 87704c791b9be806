package com.calrero.flutter_swift_push.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * 桌面角标：按 ROM 用各自桌面接收的 ContentProvider 调用或广播设置未读数
 */
object LPBadgeUtil {

    fun setBadgeCount(count: Int, context: Context?) {
        if (context == null) return
        val packageName = context.packageName
        val launcherClass = context.packageManager.getLaunchIntentForPackage(packageName)?.component?.className ?: return
        try {
            if (Rom.isHonor() || Rom.isEmui()) {
                val extras = Bundle()
                extras.putString("package", packageName)
                extras.putString("class", launcherClass)
                extras.putInt("badgenumber", count)
                val authority = if (Rom.isHonor()) "com.hihonor.android.launcher.settings" else "com.huawei.android.launcher.settings"
                context.contentResolver.call(Uri.parse("content://$authority/badge/"), "change_badge", null, extras)
            } else if (Rom.isOppo()) {
                val extras = Bundle()
                extras.putInt("app_badge_count", count)
                context.contentResolver.call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, extras)
            } else if (Rom.isVivo()) {
                val intent = Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM")
                intent.putExtra("packageName", packageName)
                intent.putExtra("className", launcherClass)
                intent.putExtra("notificationNum", count)
                context.sendBroadcast(intent)
            } else if (Rom.isMiui()) {
                val intent = Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE")
                intent.putExtra("android.intent.extra.update_application_component_name", "$packageName/$launcherClass")
                intent.putExtra("android.intent.extra.update_application_message_text", if (count > 0) count.toString() else "")
                context.sendBroadcast(intent)
            } else {
                // Samsung, LG and other launchers that take the common badge broadcast
                val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
                intent.putExtra("badge_count", count)
                intent.putExtra("badge_count_package_name", packageName)
                intent.putExtra("badge_count_class_name", launcherClass)
                context.sendBroadcast(intent)
            }
        } catch (e: Exception) {
            // The launcher of this ROM has no badge provider.
            LogUtil.showLog("setBadgeCount failed", e)
        }
    }
}

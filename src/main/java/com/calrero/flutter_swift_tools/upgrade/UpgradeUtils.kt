/*
 * Starts the APK upgrade flow on the main thread, first requesting storage permission. On success
 * it shows and starts a NotificationDownloader for the URL. On failure it shows
 * ErrorPermissionDialog.
 */
package com.calrero.flutter_swift_tools.upgrade

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.calrero.flutter_swift_tools.permission.LPPermission
import com.calrero.flutter_swift_tools.permission.Permission
import com.calrero.flutter_swift_tools.permission.PermissionListener

object UpgradeUtils {
    private val handler = Handler(Looper.getMainLooper())
    fun upgrade(context: Activity, apkUrl: String) {
        // Calls already on the main thread run at once, and calls from other threads are posted to
        // the main-looper handler because the permission request and dialogs touch UI.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onUpgrade(context, apkUrl)
        } else {
            handler.post { onUpgrade(context, apkUrl) }
        }
    }

    private fun onUpgrade(context: Activity, apkUrl: String) {
        LPPermission.with(context).permission(Permission.STORAGE)
            .callback(object : PermissionListener {
                override fun onSucceed(requestCode: Int, permissions: List<String>) {
                    NotificationDownloader(apkUrl, context).show().start()
                }

                // neverAskAgain is not checked, so both kinds of denial show the same dialog.
                override fun onFailed(requestCode: Int, permissions: List<String>, neverAskAgain: Boolean) {
                    ErrorPermissionDialog(context).show()
                }
            })
            .start()
    }
}

package com.calrero.permission.flutter_middleware_permission.rom

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings

/**
 * Overlay ("draw over other apps") permission of one ROM: how to check it and which settings
 * screen grants it. FloatPermissionManager opens that screen's action for this app's package.
 */
abstract class RomPermissionChecker(protected val context: Context) {

    abstract fun check(): Boolean

    abstract val applyPermissionIntent: Intent

    /**
     * The AppOps mode of the overlay op, the switch that the vendor ROMs before Android M (and
     * Flyme on every version) turn off and on from their own settings screens.
     */
    protected fun checkOverlayOp(): Boolean {
        return try {
            val manager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val uid = context.applicationInfo.uid
            val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                @Suppress("DEPRECATION")
                manager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, uid, context.packageName)
            } else {
                // OPSTR_SYSTEM_ALERT_WINDOW is public from M on; before it only the hidden int op exists.
                AppOpsManager::class.java
                    .getMethod("checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java)
                    .invoke(manager, OP_SYSTEM_ALERT_WINDOW, uid, context.packageName) as Int
            }
            mode == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            false
        }
    }

    /** Android M and later: the platform's own answer. */
    protected fun canDrawOverlays(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Settings.canDrawOverlays(context) else checkOverlayOp()
    }

    /** This app's page in the system settings, for ROMs whose overlay screen has no public action. */
    protected fun appDetailsIntent(): Intent {
        return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    }

    companion object {
        /** AppOpsManager.OP_SYSTEM_ALERT_WINDOW (hidden). */
        private const val OP_SYSTEM_ALERT_WINDOW = 24
    }
}

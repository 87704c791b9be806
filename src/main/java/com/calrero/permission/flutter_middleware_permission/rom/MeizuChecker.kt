package com.calrero.permission.flutter_middleware_permission.rom

import android.content.Context
import android.content.Intent

/**
 * Flyme: the overlay switch is an AppOps op on every Android version, set in Flyme's app security
 * screen.
 */
class MeizuChecker(context: Context) : RomPermissionChecker(context) {

    override fun check(): Boolean = checkOverlayOp()

    override val applyPermissionIntent: Intent
        get() = Intent("com.meizu.safe.security.SHOW_APPSEC").putExtra("packageName", context.packageName)
}

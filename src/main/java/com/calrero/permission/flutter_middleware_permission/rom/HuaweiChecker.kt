package com.calrero.permission.flutter_middleware_permission.rom

import android.content.Context
import android.content.Intent

/**
 * EMUI before Android M: the overlay switch is an AppOps op; its float-window manager has no public
 * action, so the user is sent to the app's settings page.
 */
class HuaweiChecker(context: Context) : RomPermissionChecker(context) {

    override fun check(): Boolean = checkOverlayOp()

    override val applyPermissionIntent: Intent
        get() = appDetailsIntent()
}

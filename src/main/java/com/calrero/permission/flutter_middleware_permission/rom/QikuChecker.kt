package com.calrero.permission.flutter_middleware_permission.rom

import android.content.Context
import android.content.Intent

/**
 * 360 (QiKU) ROM before Android M: the overlay switch is an AppOps op, shown on the app's settings
 * page.
 */
class QikuChecker(context: Context) : RomPermissionChecker(context) {

    override fun check(): Boolean = checkOverlayOp()

    override val applyPermissionIntent: Intent
        get() = appDetailsIntent()
}

package com.calrero.permission.flutter_middleware_permission.rom

import android.content.Context
import android.content.Intent

/**
 * MIUI: the overlay switch is an AppOps op, set in MIUI's app permission editor.
 */
class MiUiChecker(context: Context) : RomPermissionChecker(context) {

    override fun check(): Boolean = checkOverlayOp()

    override val applyPermissionIntent: Intent
        get() = Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", context.packageName)
}

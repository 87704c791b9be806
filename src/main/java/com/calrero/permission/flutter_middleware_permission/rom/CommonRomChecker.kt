package com.calrero.permission.flutter_middleware_permission.rom

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings

/**
 * Stock Android: Settings.canDrawOverlays and the "display over other apps" screen from M on;
 * before M the permission comes with the install and only AppOps can turn it off.
 */
class CommonRomChecker(context: Context) : RomPermissionChecker(context) {

    override fun check(): Boolean = canDrawOverlays()

    override val applyPermissionIntent: Intent
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
        } else {
            appDetailsIntent()
        }
}

package com.calrero.permission.flutter_middleware_permission.rom

import android.os.Build

/**
 * Tells the vendor ROMs apart by the device manufacturer; each of them gates the overlay
 * permission its own way.
 */
object RomChecker {

    @JvmStatic
    fun isMiuiRom(): Boolean = manufacturerIs("xiaomi")

    @JvmStatic
    fun isMeizuRom(): Boolean = manufacturerIs("meizu")

    @JvmStatic
    fun isHuaweiRom(): Boolean = manufacturerIs("huawei")

    @JvmStatic
    fun is360Rom(): Boolean = manufacturerIs("qiku") || manufacturerIs("360")

    private fun manufacturerIs(name: String): Boolean {
        return Build.MANUFACTURER?.lowercase()?.contains(name) == true
    }
}

package com.calrero.flutter_swift_push.util

import android.os.Build
import java.io.IOException

/**
 * 机型 ROM 判断：厂商名加各 ROM 特有的系统属性
 */
object Rom {
    private const val KEY_EMUI_VERSION = "ro.build.version.emui"
    private const val KEY_MIUI_VERSION = "ro.miui.ui.version.name"
    private const val KEY_OPPO_VERSION = "ro.build.version.opporom"
    private const val KEY_VIVO_VERSION = "ro.vivo.os.version"

    private var propertiesLoaded = false

    fun isHonor(): Boolean = Build.MANUFACTURER.equals("HONOR", true)

    fun isEmui(): Boolean = Build.MANUFACTURER.equals("HUAWEI", true) || !getProp(KEY_EMUI_VERSION).isNullOrEmpty()

    fun isMiui(): Boolean = Build.MANUFACTURER.equals("Xiaomi", true) || !getProp(KEY_MIUI_VERSION).isNullOrEmpty()

    fun isOppo(): Boolean = Build.MANUFACTURER.equals("OPPO", true) || Build.MANUFACTURER.equals("OnePlus", true) ||
            Build.MANUFACTURER.equals("realme", true) || !getProp(KEY_OPPO_VERSION).isNullOrEmpty()

    fun isVivo(): Boolean = Build.MANUFACTURER.equals("vivo", true) || !getProp(KEY_VIVO_VERSION).isNullOrEmpty()

    fun isFlyme(): Boolean = Build.MANUFACTURER.equals("Meizu", true) || Build.DISPLAY.contains("Flyme", true)

    /**
     * EMUI 大版本号，如 "EmotionUI_10.1.0" 返回 10；非 EMUI 或无法解析时返回 0
     */
    fun getHuaWeiApiLevel(): Int {
        val version = getProp(KEY_EMUI_VERSION) ?: return 0
        return Regex("(\\d+)").find(version)?.value?.toIntOrNull() ?: 0
    }

    /**
     * 先查 /system/build.prop，查不到再读 android.os.SystemProperties
     */
    private fun getProp(name: String): String? {
        if (!propertiesLoaded) {
            propertiesLoaded = true
            try {
                BuildProperties.newInstance()
            } catch (e: IOException) {
            }
        }
        val value = BuildProperties.getProperty(name)
        if (!value.isNullOrEmpty()) return value
        return try {
            Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
                .invoke(null, name) as String?
        } catch (e: Exception) {
            null
        }
    }
}

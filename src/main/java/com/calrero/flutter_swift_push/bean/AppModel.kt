/*
 * Base for per-platform key configs: format fills the fields from a map, and isCurrentPlatform
 * names the matching PlatStatus.
 */
package com.calrero.flutter_swift_push.bean

import com.calrero.flutter_swift_push.listener.PlatStatus

/**
 * @describe 各平台key配置实体的基类
 */
abstract class AppModel{

    abstract fun format(platformMap: Map<String, String>?): AppModel

    /**
     * Untyped overload, given a distinct JVM name; it casts without checking and delegates to the
     * typed format.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmName("formatAny")
    fun format(platformMap: Map<*, *>?): AppModel = format(platformMap as Map<String, String>?)
    abstract fun isCurrentPlatform(platStatus: PlatStatus):Boolean

}

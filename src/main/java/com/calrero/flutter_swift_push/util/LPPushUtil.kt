/*
 * Keeps the latest push payload string in memory; it is empty until set and each set overwrites
 * it.
 */
package com.calrero.flutter_swift_push.util

object LPPushUtil {
    /**
     * 缓存推送信息
     */
    private var cachePushData = ""

    fun getCachePushData() = cachePushData

    fun setCachePushData(data: String) {
        cachePushData = data
    }
}

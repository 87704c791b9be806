/*
 * Honor needs no keys here, so format ignores the map and returns this unchanged. Only
 * PlatStatus.HONOR matches.
 */
package com.calrero.flutter_swift_push.bean

import com.calrero.flutter_swift_push.listener.PlatStatus

/**
 * @describe 荣耀key配置实体
 */
class HonorAppModel :AppModel(){
    override fun isCurrentPlatform(platStatus: PlatStatus): Boolean {
        return platStatus == PlatStatus.HONOR
    }

    override fun format(platformMap: Map<String, String>?): AppModel {
        return this
    }
}

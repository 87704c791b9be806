/*
 * Huawei config with a single key. format overwrites appId with the map's "appId" entry, which is
 * null when absent, and returns this. Matches PlatStatus.HUAWEI.
 */
package com.calrero.flutter_swift_push.bean

import com.calrero.flutter_swift_push.listener.PlatStatus

/**
 * @describe 华为key配置实体
 */
class HuaWeiAppModel :AppModel(){
    var appId:String? = ""

    override fun isCurrentPlatform(platStatus: PlatStatus): Boolean {
        return platStatus == PlatStatus.HUAWEI
    }
    override fun format(platformMap: Map<String, String>?):AppModel{
        appId = platformMap?.get("appId")
        return this
    }
}

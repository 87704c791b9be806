/*
 * Holds the Getui credentials. format copies "appId", "appKey" and "appSecret" from the map and
 * returns this; a missing key or a null map leaves that field null. Only PlatStatus.GETTUI matches
 * this config.
 */
package com.calrero.flutter_swift_push.bean

import com.calrero.flutter_swift_push.listener.PlatStatus

/**
 * @describe 个推
 */
class GetuiAppModel :AppModel(){
    var appId:String? = ""
    var appKey :String? = ""
    var appSecret :String? = ""
    override fun isCurrentPlatform(platStatus: PlatStatus): Boolean {
         return platStatus == PlatStatus.GETTUI
    }

    override fun format(platformMap: Map<String, String>?): AppModel {
        appId = platformMap?.get("appId")
        appKey = platformMap?.get("appKey")
        appSecret = platformMap?.get("appSecret")
        return this
    }
}

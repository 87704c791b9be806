/*
 * OPPO config with three credentials. format copies "appId", "appKey" and "appSecret" from the map
 * and returns this; each missing entry leaves its field null. Matches only PlatStatus.OPPO.
 */
package com.calrero.flutter_swift_push.bean

import com.calrero.flutter_swift_push.listener.PlatStatus

class OppoAppModel: AppModel() {
     var appId:String? = ""
     var appKey :String? = ""
     var appSecret:String? = ""
    override fun isCurrentPlatform(platStatus: PlatStatus): Boolean {
        return platStatus == PlatStatus.OPPO
    }

    override fun format(platformMap: Map<String, String>?):AppModel {
        appId = platformMap?.get("appId")
        appKey = platformMap?.get("appKey")
        appSecret = platformMap?.get("appSecret")
        return this
    }

}

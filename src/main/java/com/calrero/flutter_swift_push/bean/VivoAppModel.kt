/*
 * vivo config. format sets appId and appKey from the map's matching keys, so absent keys become
 * null, and returns this. isCurrentPlatform is true only for PlatStatus.VIVO.
 */
package com.calrero.flutter_swift_push.bean

import com.calrero.flutter_swift_push.listener.PlatStatus

/**
 * @describe vivo对应key配置实体
 */
class VivoAppModel :AppModel(){
   var appId:String? = ""
   var appKey :String? = ""
   override fun isCurrentPlatform(platStatus: PlatStatus): Boolean {
        return platStatus == PlatStatus.VIVO
   }
   override fun format(platformMap: Map<String, String>?):AppModel {
      appId = platformMap?.get("appId")
      appKey = platformMap?.get("appKey")
      return this
   }
}

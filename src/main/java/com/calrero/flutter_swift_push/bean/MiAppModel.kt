/*
 * Xiaomi config. format overwrites appId and appKey from the same-named map keys and returns this
 * for chaining. A null map nulls both fields. Only PlatStatus.MI matches.
 */
package com.calrero.flutter_swift_push.bean

import com.calrero.flutter_swift_push.listener.PlatStatus

/**
 * @describe  小米key配置实体
 */
class MiAppModel:AppModel() {
     var appId:String? = ""
     var appKey :String? = ""
    override fun isCurrentPlatform(platStatus: PlatStatus): Boolean {
          return platStatus == PlatStatus.MI
     }
    override fun format(platformMap: Map<String, String>?):AppModel {
        appId = platformMap?.get("appId")
        appKey = platformMap?.get("appKey")
        return this
    }
}

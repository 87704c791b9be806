/*
 * Exposes each PlatStatus platform code as a read-only property for callers that need plain
 * values.
 */
package com.calrero.flutter_swift_push.listener

class PlatTypeEnum {
     /**
      * These are instance properties, so callers must construct PlatTypeEnum to read them.
      */
     val GE_TUI //个推
            = PlatStatus.GETTUI.value
     val HUA_WEI //华为
            = PlatStatus.HUAWEI.value
     val XIAO_MI //小米
            = PlatStatus.MI.value
     val OPPO //oppo
            = PlatStatus.OPPO.value
     val VIVO //vivo
            = PlatStatus.VIVO.value
     val MEI_ZU //flyme
            = PlatStatus.FLYME.value
     val HONOR //honor
            = PlatStatus.HONOR.value
}

package com.calrero.flutter_swift_push.listener

/**
 * 推送平台；value 为传给 Flutter 的 providerKind，-1 表示当前没有平台在注册
 */
enum class PlatStatus(val value: Int) {
    GETTUI(0),  //个推
    HUAWEI(1),  //华为
    MI(2),  //小米
    OPPO(3),  //oppo
    VIVO(4),  //vivo
    FLYME(5),  //魅族
    HONOR(6) //荣耀
}

package com.calrero.flutter_swift_push.listener

/**
 * The Huawei and Honor services deliver their payloads as CMD.
 */
enum class PushType {
    CMD,  //透传消息
    NOTIFIY,  //通知消息
    CLICK //点击推送
}

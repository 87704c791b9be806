package com.calrero.flutter_swift_push.bean

/**
 * 推送消息实体；payload 为透传给 Flutter 的业务内容
 */
data class MessageBean(
    var title: String,
    var content: String,
    var payload: String?
)

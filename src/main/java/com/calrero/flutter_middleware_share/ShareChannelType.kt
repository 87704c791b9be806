/*
 * Maps each channel to the string key callers send; ShareClient compares incoming channel values
 * against these keys.
 */
package com.calrero.flutter_middleware_share

enum class ShareChannelType(var type: String){
    WECHAT_LINK("wechatLink"), WECHAT_IMAGE("wechatImage"), WECHAT_MINI("wechatMini"),WECHAT_FILE("wechatFile"),
    WX_CIRCLE_LINK("wxCircleLink"), WX_CIRCLE_IMAGE("wxCircleImage"),
    LARK_LINK("larkLink"), LARK_IMAGE("larkImage"),
    DING_DING_LINK("dingTalkLink"), DING_DING_IMAGE("dingTalkImage"),
    OPEN_WX_MINI_PROGRAM("openWxMiniProgram")
}

/*
 * WeChat image share, passing false as the base class's first argument.
 */
package com.calrero.flutter_middleware_share

class WechatShareImageModel(params: Map<*, *>?)
    : BaseWxShareImageModel(false,params)

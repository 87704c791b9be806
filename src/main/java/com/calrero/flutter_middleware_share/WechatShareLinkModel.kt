/*
 * WeChat link share, passing false where WechatCircleShareLinkModel passes true.
 */
package com.calrero.flutter_middleware_share

class WechatShareLinkModel(params: Map<*, *>?)
    : BaseWxShareLinkModel(false, params)

/*
 * WeChat link share that passes true as the base class's first argument.
 */
package com.calrero.flutter_middleware_share

class WechatCircleShareLinkModel(params: Map<*, *>?)
    : BaseWxShareLinkModel(true, params)

package com.calrero.flutter_middleware_share

/**
 * 描述:微信朋友圈分享图片
 */
class WxCircleShareImageModel(params: Map<*, *>?) : BaseWxShareImageModel(true, params)

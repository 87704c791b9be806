package com.calrero.pay.wechat_pay_kit

import android.content.Intent

/**
 * <pre>
 *      desc    : 微信支付 Event 的监听
 *</pre>
 */
interface WechatPayResultListener {
    /**
     * Receives the intent WechatCallbackActivity got, for the plugin to parse.
     */
    fun onPayResult(intent: Intent)
}

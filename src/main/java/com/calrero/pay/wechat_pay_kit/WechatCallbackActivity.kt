/*
 * Receives the intent WeChat opens after a payment, hands it to
 * WechatPayKitPlugin.onWechatPayResult and finishes at once; a first launch and a re-delivered
 * intent take the same path.
 */
package com.calrero.pay.wechat_pay_kit

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * <pre>
 *      desc    : 接收微信支付返回的信息的页面
 *</pre>
 */
class WechatCallbackActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        WechatPayKitPlugin.onWechatPayResult(intent)
        finish()
    }
}

/*
 * Handles a tap on a Xiaomi push notification. The "pushMsg" string extra is used exactly as
 * received, with no URL decoding. A non-empty value is cached through LPPushUtil, then wrapped in
 * a MessageBean and passed to the PushInterfaceImpl singleton as a CLICK event tagged MI.
 */
package com.calrero.flutter_swift_push.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.calrero.flutter_swift_push.bean.MessageBean
import com.calrero.flutter_swift_push.inner.PushInterfaceImpl
import com.calrero.flutter_swift_push.listener.PlatStatus
import com.calrero.flutter_swift_push.listener.PushType
import com.calrero.flutter_swift_push.util.LPPushUtil

/**
 * 小米PushActivity承接消息
 */
open class BaseMiPushActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (intent != null) {
            try {
                val message = intent.getStringExtra("pushMsg")
                Log.d("BaseMiPushActivity", "FlutterSwiftPushPlugin BaseMiPushActivity message $message")
                // A null extra (key absent) and an empty string are both skipped, so launching
                // this activity without a payload only logs.
                if (!TextUtils.isEmpty(message)) {
                    message?.let { LPPushUtil.setCachePushData(it) }
                    val bean = MessageBean("", "", message)
                    PushInterfaceImpl.getInstance()
                        .handMessage(bean, PushType.CLICK, PlatStatus.MI)
                }
            } catch (e: Exception) {
                // This is the only click activity shown that logs a failure; the exception message
                // is written under the same tag and processing stops.
                Log.d("BaseMiPushActivity", "FlutterSwiftPushPlugin BaseMiPushActivity exception ${e.message}")
            }
        }
    }
}

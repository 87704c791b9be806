/*
 * Handles a tap on a vivo push notification. The "pushMsg" extra is URL-decoded as UTF-8, cached
 * through LPPushUtil and sent to the PushInterfaceImpl singleton as a CLICK MessageBean tagged
 * VIVO. Unlike the other click activities this class is not open, so it cannot be subclassed.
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
import java.net.URLDecoder

/**
 * Vivo PushActivity承接消息
 */
class BaseVivoPushActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (intent != null) {
            try {
                val message = intent.getStringExtra("pushMsg")
                Log.d("FlutterSwiftPushPlugin", "BaseVivoPushActivity message $message")
                if (!TextUtils.isEmpty(message)) {
                    // Any exception from decoding, caching or dispatch ends the handling silently
                    // in the empty catch.
                    val msg: String? = URLDecoder.decode(message, "utf-8")
                    msg?.let { LPPushUtil.setCachePushData(it) }
                    val bean = MessageBean("", "", msg)
                    PushInterfaceImpl.getInstance()
                        .handMessage(bean, PushType.CLICK, PlatStatus.VIVO)
                }
            } catch (e: Exception) {
            }
        }
    }
}

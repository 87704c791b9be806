/*
 * Handles a tap on an OPPO push notification. onCreate reads the "pushMsg" extra, URL-decodes it
 * as UTF-8, caches the decoded text through LPPushUtil and forwards it as a CLICK MessageBean
 * tagged OPPO to the PushInterfaceImpl singleton.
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

open class BaseOppoPushActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (intent != null) {
            try {
                val message = intent.getStringExtra("pushMsg")
                Log.d("FlutterSwiftPushPlugin", "BaseOppoPushActivity message $message")
                if (!TextUtils.isEmpty(message)) {
                    // Decoding happens before caching, so the cache and the bean both hold plain
                    // text; "x%3Dy" is stored as "x=y".
                    val msg: String? = URLDecoder.decode(message, "utf-8")
                    msg?.let { LPPushUtil.setCachePushData(it) }
                    val bean = MessageBean("", "", msg)
                    PushInterfaceImpl.getInstance()
                        .handMessage(bean, PushType.CLICK, PlatStatus.OPPO)
                }
            } catch (e: Exception) {
            }
        }
    }
    
}

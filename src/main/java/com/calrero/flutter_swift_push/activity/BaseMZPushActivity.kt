/*
 * Handles a tap on a Flyme push notification. onCreate takes the "pushMsg" string extra and
 * URL-decodes it as UTF-8. It caches the decoded text through LPPushUtil and forwards it to the
 * PushInterfaceImpl singleton as a CLICK MessageBean tagged FLYME.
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

open class BaseMZPushActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (intent != null) {
            try {
                val message = intent.getStringExtra("pushMsg")
                Log.d("FlutterSwiftPushPlugin", "BaseMZPushActivity message $message")

                if (!TextUtils.isEmpty(message)) {
                    // URLDecoder maps "+" to a space and "%XX" escapes to UTF-8 bytes, so
                    // "a%20b+c" becomes "a b c". A malformed escape throws
                    // IllegalArgumentException, which the catch absorbs.
                    val msg: String? = URLDecoder.decode(message, "utf-8")
                    msg?.let { LPPushUtil.setCachePushData(it) }
                    val bean = MessageBean("", "", msg)
                    PushInterfaceImpl.getInstance()
                        .handMessage(bean, PushType.CLICK, PlatStatus.FLYME)

                }

            } catch (e: Exception) {

            }

        }
    }
}

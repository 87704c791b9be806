/*
 * Handles a tap on a Honor push notification. onCreate reads the "pushMsg" query parameter from
 * the launching Intent's data URI, caches the text through LPPushUtil, then wraps it in a
 * MessageBean and passes it to the PushInterfaceImpl singleton as a CLICK event tagged HONOR. The
 * class is open, so an app activity can extend it and inherit this handling.
 */
package com.calrero.flutter_swift_push.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.calrero.flutter_swift_push.bean.MessageBean
import com.calrero.flutter_swift_push.inner.PushInterfaceImpl
import com.calrero.flutter_swift_push.listener.PlatStatus
import com.calrero.flutter_swift_push.listener.PushType
import com.calrero.flutter_swift_push.util.LPPushUtil

/**
 * 荣耀PushActivity承接消息
 */
open class BaseHonorPushActivity : Activity() {
    private val PushMsgKey = "pushMsg"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent: Intent? = intent
        if (intent != null) {
            try {
                val data: Uri? = intent.data
                var message: String? = null
                Log.d("FlutterSwiftPushPlugin", "BaseHonorPushActivity message $message")
                Log.d("@test-fuck", "message notification is clicked on >> $data")
                //解析通知栏PUSH数据
                if (data != null) {
                    // Uri.getQueryParameter already returns the decoded value, so unlike the
                    // extra-based activities no URLDecoder step follows.
                    message = data.getQueryParameter(PushMsgKey)
                }

                // TextUtils.isEmpty is true for both null and "", so a URI without the parameter,
                // or a missing URI, dispatches nothing.
                if (!TextUtils.isEmpty(message)) {
                    message?.let { LPPushUtil.setCachePushData(it) }
                    val bean: MessageBean = MessageBean("", "", message)
                    PushInterfaceImpl.getInstance()
                        .handMessage(bean, PushType.CLICK, PlatStatus.HONOR)
                }

            } catch (e: Exception) {

            }
        }
    }

}

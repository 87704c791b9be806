/*
 * Receives Honor push data messages and token refreshes. It calls the Honor SDK base
 * implementation first and then forwards to the PushInterfaceImpl singleton tagged as
 * PlatStatus.HONOR. Data messages go through as PushType.CMD. Tokens reset the current platform
 * and are URL-encoded, following the same steps as the Huawei service.
 */
package com.calrero.flutter_swift_push.service

import android.text.TextUtils
import com.hihonor.push.sdk.HonorMessageService
import com.hihonor.push.sdk.HonorPushDataMsg
import com.calrero.flutter_swift_push.bean.MessageBean
import com.calrero.flutter_swift_push.inner.PushInterfaceImpl
import com.calrero.flutter_swift_push.listener.PlatStatus
import com.calrero.flutter_swift_push.listener.PushType
import com.calrero.flutter_swift_push.util.LogUtil
import com.calrero.flutter_swift_push.util.PushUtil
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class LPHonorMessageService : HonorMessageService(){
    override fun onMessageReceived(msg: HonorPushDataMsg?) {
        super.onMessageReceived(msg)
        if(LogUtil.isDebug()) LogUtil.showLog("hms >> on message received: $msg")
        if (msg == null) {
            if(LogUtil.isDebug())  LogUtil.showLog("Received message entity is null!")
            return
        }
        if(LogUtil.isDebug()) LogUtil.showLog(
            "get Data: ${msg.data}" +
                    "\n getMessageId: ${msg.msgId}" +
                    "\n getSentTime: ${msg.version}" +
                    "\n getDataMap: ${msg.type}"
        )

        // Exceptions thrown while forwarding are swallowed without logging.
        try {
            val data = msg.data
            // Only the raw data string is used: a null or empty payload is dropped, with no
            // fallback to other message fields.
            if (!data.isNullOrEmpty()) {
                val messageBean = MessageBean("", "", data)
                PushInterfaceImpl.getInstance()
                    .handMessage(
                        messageBean,
                        PushType.CMD,
                        PlatStatus.HONOR
                    )
            }
        } catch (e: Exception) {

        }
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        // must reset the current platform here
        PushInterfaceImpl.getInstance().setCurrentPlat(-1)
        // Only tokens that PushUtil.isString accepts go further, but the platform reset above runs
        // even when the token is rejected.
        if (PushUtil.isString(token)) {
            var platStrToken : String =""
            try {
                // A token that cannot be encoded ends up empty and is not forwarded.
                platStrToken = URLEncoder.encode(token, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                platStrToken = ""
            }

            if (!TextUtils.isEmpty(platStrToken))
                PushInterfaceImpl.getInstance()
                    .handPushToken(platStrToken, PlatStatus.HONOR)
        }
    }

}

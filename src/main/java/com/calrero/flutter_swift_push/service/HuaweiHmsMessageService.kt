/*
 * Receives Huawei HMS pass-through messages and token refreshes and forwards them to the
 * PushInterfaceImpl singleton tagged as PlatStatus.HUAWEI. The payload of a message is taken from
 * up to three sources in turn, then wrapped in a MessageBean and delivered as PushType.CMD. A new
 * token first resets the current platform and is URL-encoded before it is handed on.
 */
package com.calrero.flutter_swift_push.service

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.Gson
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.calrero.flutter_swift_push.bean.MessageBean
import com.calrero.flutter_swift_push.inner.PushInterfaceImpl
import com.calrero.flutter_swift_push.listener.PlatStatus
import com.calrero.flutter_swift_push.listener.PushType
import com.calrero.flutter_swift_push.util.LogUtil
import com.calrero.flutter_swift_push.util.PushUtil
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * 华为 透传消息接收
 */
class HuaweiHmsMessageService : HmsMessageService() {
    /**
     * Name of the query parameter read from the notification intent URI when neither data nor the
     * data map carries a payload.
     */
    private val PushMsgKey = "pushMsg"

    override fun onMessageReceived(message: RemoteMessage?) {
        if(LogUtil.isDebug()) LogUtil.showLog("hms >> on message received: $message")
        if (message == null) {
            if(LogUtil.isDebug())  LogUtil.showLog("Received message entity is null!")
            return
        }
        if(LogUtil.isDebug()) LogUtil.showLog(
            "get Data: ${message.data}" +
                    "\n getFrom: ${message.from}" +
                    "\n getTo: ${message.to}" +
                    "\n getMessageId: ${message.messageId}" +
                    "\n getSentTime: ${message.sentTime}" +
                    "\n getDataMap: ${message.dataOfMap}" +
                    "\n getMessageType: ${message.messageType}" +
                    "\n getTtl: ${message.ttl}" +
                    "\n getToken: ${message.token}"
        )

        // Any exception thrown during extraction, such as one from reading notification fields, is
        // swallowed without logging, and the message is dropped.
        try {
            var data = message.data

            // First fallback: a non-empty data map is serialized to JSON, so a map with id to 7
            // becomes the string {"id":"7"}.
            if (TextUtils.isEmpty(data)) {
                // data 为空时取 data map
                val dataMap = message.dataOfMap
                if (dataMap != null && !dataMap.isEmpty()) {
                    data = Gson().toJson(dataMap)
                }
            }

            if (TextUtils.isEmpty(data)) {
                // 华为通知中携带业务消息需要走提取
                var intentUri = message.notification.intentUri
                if (!TextUtils.isEmpty(intentUri)) {
                    val uri = Uri.parse(intentUri)
                    if (uri != null) {
                        data = uri.getQueryParameter(PushMsgKey)
                    }
                }
            }

            // Only a non-empty payload is forwarded, and the first two MessageBean arguments are
            // passed as empty strings.
            if (!TextUtils.isEmpty(data)) {
                val messageBean = MessageBean("", "", data)
                PushInterfaceImpl.getInstance()
                    .handMessage(
                        messageBean,
                        PushType.CMD,
                        PlatStatus.HUAWEI
                    )
            }
        } catch (e: Exception) {

        }
    }

    override fun onNewToken(token: String?, bundle: Bundle?) {
        // must reset the current platform here
        PushInterfaceImpl.getInstance().setCurrentPlat(-1)
        if (PushUtil.isString(token)) {
            var platStrToken : String =""
            try {
                // Encoding turns a token such as a+b/c into a%2Bb%2Fc. If UTF-8 were rejected, the
                // token would stay empty and be skipped.
                platStrToken = URLEncoder.encode(token, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                platStrToken = ""
            }

            if (!TextUtils.isEmpty(platStrToken))
                PushInterfaceImpl.getInstance()
                    .handPushToken(platStrToken, PlatStatus.HUAWEI)
        }
    }
}

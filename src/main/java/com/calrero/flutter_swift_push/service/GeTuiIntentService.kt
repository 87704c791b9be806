package com.calrero.flutter_swift_push.service

import android.content.Context
import com.calrero.flutter_swift_push.bean.MessageBean
import com.calrero.flutter_swift_push.inner.PushInterfaceImpl
import com.calrero.flutter_swift_push.listener.PlatStatus
import com.calrero.flutter_swift_push.listener.PushType
import com.calrero.flutter_swift_push.util.PushUtil
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTTransmitMessage

/**
 * 个推 clientId 与透传消息接收
 */
class GeTuiIntentService : GTIntentService() {

    override fun onReceiveClientId(context: Context?, clientId: String?) {
        // must reset the current platform here
        PushInterfaceImpl.getInstance().setCurrentPlat(-1)
        if (PushUtil.isString(clientId)) {
            PushInterfaceImpl.getInstance().handPushToken(clientId!!, PlatStatus.GETTUI)
        }
    }

    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage?) {
        val payload = msg?.payload ?: return
        val data = String(payload, Charsets.UTF_8)
        if (data.isNotEmpty()) {
            PushInterfaceImpl.getInstance().handMessage(MessageBean("", "", data), PushType.CMD, PlatStatus.GETTUI)
        }
    }
}

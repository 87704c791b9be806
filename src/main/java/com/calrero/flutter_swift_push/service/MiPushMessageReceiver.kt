package com.calrero.flutter_swift_push.service

import android.content.Context
import com.calrero.flutter_swift_push.inner.PushInterfaceImpl
import com.calrero.flutter_swift_push.listener.PlatStatus
import com.calrero.flutter_swift_push.util.PushUtil
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

/**
 * 小米注册结果接收：regId 作为小米 token 上报
 */
class MiPushMessageReceiver : PushMessageReceiver() {

    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        if (message == null || MiPushClient.COMMAND_REGISTER != message.command) return
        // must reset the current platform here
        PushInterfaceImpl.getInstance().setCurrentPlat(-1)
        val regId = message.commandArguments?.firstOrNull()
        if (message.resultCode == 0L && PushUtil.isString(regId)) {
            PushInterfaceImpl.getInstance().handPushToken(regId!!, PlatStatus.MI)
        }
    }
}

/*
 * Receives vivo push registration ids. Depending on the PushInterfaceImpl unregister flag, it
 * either forwards the id as the VIVO token or unregisters vivo and reports the id to
 * PushUtil.checkPlatformTokenChanged.
 */
package com.calrero.flutter_swift_push.service

import android.content.Context
import android.text.TextUtils
import com.calrero.flutter_swift_push.inner.PushInterfaceImpl
import com.calrero.flutter_swift_push.listener.PlatStatus
import com.calrero.flutter_swift_push.listener.PlatTypeEnum
import com.calrero.flutter_swift_push.util.PushUtil
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver

class PushMessageReceiverImpl : OpenClientPushMessageReceiver() {
    val TAG: String = PushMessageReceiverImpl::class.java.getSimpleName()

    /**
     * TOKEN的接收回调
     */
    override fun onReceiveRegId(context: Context?, regId: String) {
        // An empty id is never forwarded as a token here, but in the unregister branch below it is
        // still passed to the token-change check.
        if (!TextUtils.isEmpty(regId) && !PushInterfaceImpl.getInstance().isUnregisterForVivo()) {
            PushInterfaceImpl.getInstance().handPushToken(regId, PlatStatus.VIVO)
        }

        if (PushInterfaceImpl.getInstance().isUnregisterForVivo()) {
            PushInterfaceImpl.getInstance().unreigsterForVivo(context)
            // PlatTypeEnum has only instance properties, so a new instance is built just to read
            // the VIVO code.
            PushUtil.checkPlatformTokenChanged(
                PlatTypeEnum().VIVO,
                regId
            )
        }
    }

    /**
     * @param msg 通知栏消息（包含了消息体的所有数据）
     * @Description 通知栏消息点击回调
     */
    override fun onNotificationMessageClicked(context: Context?, msg: UPSNotificationMessage?) {
    }
}

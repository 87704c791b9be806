/*
 * Handles Meizu Flyme push callbacks. Only the registration status callback does any work; the
 * switch, alias, tag and unregister callbacks are empty. On registration the current platform is
 * reset to -1, and the pushId is forwarded to the PushInterfaceImpl singleton as the FLYME token.
 */
package com.calrero.flutter_swift_push.service

import android.content.Context
import com.calrero.flutter_swift_push.inner.PushInterfaceImpl
import com.calrero.flutter_swift_push.listener.PlatStatus
import com.meizu.cloud.pushsdk.MzPushMessageReceiver
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus

class UpsPushReceiver : MzPushMessageReceiver() {
    /**
     * 注册状态回调
     */
    override fun onRegisterStatus(context: Context?, registerStatus: RegisterStatus?) {
        // must reset the current platform here
        PushInterfaceImpl.getInstance().setCurrentPlat(-1)
        // Unlike the Huawei and Honor services, this one forwards the pushId without encoding and
        // skips only a null id, so an empty string still reaches handPushToken.
        if (registerStatus != null) {
            val pushId = registerStatus.pushId
            if (pushId != null) PushInterfaceImpl.getInstance()
                .handPushToken(pushId, PlatStatus.FLYME)
        }
    }

    /**
     * 开启/关闭推送状态
     */
    override fun onPushStatus(context: Context?, pushSwitchStatus: PushSwitchStatus?) {
    }

    /**
     * 别名
     */
    override fun onSubAliasStatus(context: Context?, subAliasStatus: SubAliasStatus?) {
    }

    /**
     * 标签
     */
    override fun onSubTagsStatus(context: Context?, subTagsStatus: SubTagsStatus?) {
    }

    /**
     * 反注册状态
     */
    override fun onUnRegisterStatus(context: Context?, unRegisterStatus: UnRegisterStatus?) {
    }
}

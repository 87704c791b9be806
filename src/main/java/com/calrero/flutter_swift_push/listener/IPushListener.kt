package com.calrero.flutter_swift_push.listener

import com.calrero.flutter_swift_push.bean.MessageBean
import org.json.JSONException

interface IPushListener {
    /**
     * The message and type are nullable, so implementations must check them; the platform is always given.
     */
    fun onPushMessageReceive(messageBean: MessageBean?, pushType: PushType?, currentPlat: PlatStatus)

    /**
     * Implementations may throw JSONException, so callers must catch it.
     */
    @Throws(JSONException::class)
    fun onPushTokenReceive(pushToken: String?, currentPlat: PlatStatus?)

    fun onPushToggle(isOpenNotify: Boolean)

    fun isOnline(isOnline: Boolean)
}

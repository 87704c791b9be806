/*
 * Declares the contract every push platform implementation fulfils: logging into the platform with
 * a PlatResult, creating notification channels, exposing the current token and a listener, and
 * choosing an Int device type from the Getui and app models.
 */
package com.calrero.flutter_swift_push.inner

import android.content.Context
import com.calrero.flutter_swift_push.bean.AppModel
import com.calrero.flutter_swift_push.bean.GetuiAppModel
import com.calrero.flutter_swift_push.bean.PlatResult
import com.calrero.flutter_swift_push.listener.IPushListener

abstract class PushInterface {
    abstract fun loginPushPlatform(
        context: Context?,
        platResult: PlatResult
    )

    abstract fun addChannel(
        channelName: String,
        channelId: String
    )

    /**
     * Grouped variant of addChannel, which takes a group name and id in addition to the channel
     * name and id.
     */
    abstract fun addChannel(
        groupName: String,
        groupId: String,
        channelName: String,
        channelId: String
    )

    abstract fun getPushToken(): String?

    abstract fun setPushListener(iPushListener: IPushListener?)

    /**
     * Returns an Int platform code; the Getui model may be null.
     */
    abstract fun getDeviceType(
        context: Context?,
        getuiAppModel: GetuiAppModel?,
        appModel: List<AppModel>
    ): Int
}

/*
 * Shares a web link to WeChat, to a chat or to the timeline according to isCircle. The URL, title,
 * description and optional thumbnail bytes are read from params at construction. share builds the
 * webpage message at once and compresses the thumbnail in the async block. It then sends the
 * request from runOnUiThread and passes sendReq's boolean to the callback.
 */
package com.calrero.flutter_middleware_share

import android.content.Context

import com.calrero.flutter_middleware_share.util.Utils
import com.calrero.flutter_middleware_share.util.async
import com.calrero.flutter_middleware_share.util.runOnUiThread
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

abstract class BaseWxShareLinkModel constructor(private val isCircle: Boolean, params: Map<*, *>?) : BaseShareModel() {
    private val wxWebUrl = params?.get("wxWebUrl") as String?
    private val wxWebTitle = params?.get("wxWebTitle") as String?
    private val wxWebContent = params?.get("wxWebContent") as String?
    private val wxWebImageData = params?.get("wxWebImageData") as ByteArray?

    override fun share(context: Context, callback: ShareCallback<Boolean>) {
        // Both null and an empty string fail here, whereas a missing title or description falls
        // back to an empty string below.
        if (wxWebUrl.isNullOrEmpty()) {
            callback.onFail("wxWebUrl is null")
            return
        }
        val webpage = WXWebpageObject()
        webpage.webpageUrl = wxWebUrl
        val msg = WXMediaMessage()
        msg.mediaObject = webpage
        msg.title = wxWebTitle ?: ""
        msg.description = wxWebContent ?: ""
        async {
            // Without thumbnail bytes the message is sent with no thumbData; with them,
            // Utils.compressBitmap gets 32 * 1024 = 32768 as its size argument.
            wxWebImageData?.let {
                msg.thumbData = Utils.compressBitmap(it, 32 * 1024)
            }
            runOnUiThread {
                // 使用wxApi发送消息
                val req = SendMessageToWX.Req()
                req.message = msg
                req.transaction = Utils.buildTransaction("webpage")
                // The same isCircle flag picks the scene as in the image model: true gives the
                // timeline, false a chat.
                req.scene = getWxScene()
                try {
                    // An exception from sendReq goes to onFail with its message, or with an empty
                    // string when the message is null.
                    val result = Utils.getWxAPI(context).sendReq(req)
                    callback.onSuccess(result)
                } catch (e: java.lang.Exception) {
                    callback.onFail(e.message ?: "")
                }
            }
        }
    }

    private fun getWxScene(): Int {
        return if (isCircle) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
    }
}

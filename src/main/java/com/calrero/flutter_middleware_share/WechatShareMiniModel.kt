/*
 * Builds a WeChat mini-program share message from a parameter map and sends it to a chat session.
 * share checks the app id, fills a WXMiniProgramObject and lets the SDK validate it, then
 * compresses the thumbnail on Utils.asyncPool and posts the send back to Utils.handler. Every
 * outcome is reported once through the callback.
 */
package com.calrero.flutter_middleware_share

import android.content.Context
import android.text.TextUtils

import com.calrero.flutter_middleware_share.util.Utils
import com.calrero.flutter_middleware_share.util.async
import com.calrero.flutter_middleware_share.util.runOnUiThread
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject

/**
 * Each property is read once from the map with a nullable cast, so a value of the wrong type
 * throws ClassCastException when the model is constructed.
 */
class WechatShareMiniModel(params: Map<*, *>?) : BaseShareModel() {
    private val wxMiniAppId = params?.get("wxMiniAppId") as String?
    private val wxMiniPagePath = params?.get("wxMiniPagePath") as String?
    private val wxMiniImageType = params?.get("wxMiniImageType") as Int? //类型，0为正式，1为测试，2为预览
    private val isWithShareTicket = params?.get("isWithShareTicket") as Boolean?
    private val wxMiniTitle = params?.get("wxMiniTitle") as String?
    private val wxMiniContent = params?.get("wxMiniContent") as String?
    private val wxMiniImageData = params?.get("wxMiniImageData") as ByteArray? //小程序图片数据

    override fun share(context: Context, callback: ShareCallback<Boolean>) {
        if (wxMiniAppId.isNullOrEmpty()) {
            callback.onFail("wxMiniAppId is null")
            return
        }
        val msg = WXMediaMessage()
        val miniObj = WXMiniProgramObject()
        // A missing type falls back to 0, the formal release in the field comment's numbering.
        miniObj.miniprogramType = wxMiniImageType ?: 0
        miniObj.userName = wxMiniAppId
        miniObj.webpageUrl = "https://m.jobsite.example"
        if (!TextUtils.isEmpty(wxMiniPagePath)) {
            miniObj.path = wxMiniPagePath
        }
        miniObj.withShareTicket = isWithShareTicket ?: false
        // Failing the SDK's own checkArgs ends the share before any background work is queued.
        if (!miniObj.checkArgs()) {
            callback.onFail("miniProgramObject checkArgs fail")
            return
        }

        msg.title = wxMiniTitle;
        msg.description = wxMiniContent;
        Runnable {
            // Runs on the pool thread: the thumbnail is limited to 128 * 1024 = 131072 bytes, and
            // a missing image leaves thumbData null.
            msg.thumbData = wxMiniImageData?.let { Utils.compressBitmap(it, 128 * 1024) }
            msg.mediaObject = miniObj
            // The send is posted to Utils.handler, so sendReq and both callbacks run on that
            // handler's thread.
            Runnable {
                val req = SendMessageToWX.Req()
                req.message = msg;
                req.transaction = Utils.buildTransaction("webpage")
                req.scene = SendMessageToWX.Req.WXSceneSession //发送给朋友
                try {
                    // onSuccess receives whatever boolean sendReq returns, so false still arrives
                    // through onSuccess.
                    callback.onSuccess(Utils.getWxAPI(context).sendReq(req))
                } catch (e: Exception) {
                    // An exception without a message is reported as an empty string.
                    callback.onFail(e.message ?: "")
                }
            }.runOnUiThread()
        }.async()
    }

}

/*
 * Shares an image to DingTalk. share decodes the bytes from params and re-encodes them through
 * Utils.bmpToByteArray with a 32 * 1024 argument. It wraps the result in an image message, sends
 * it and reports sendReq's boolean to the callback.
 */
package com.calrero.flutter_middleware_share

import android.content.Context
import android.graphics.BitmapFactory

import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD
import com.calrero.flutter_middleware_share.util.Utils

class DingTalkShareImageModel constructor(params: Map<*, *>?) : BaseShareModel() {
    private val dtImageData = params?.get("dtImageData") as ByteArray?

    override fun share(context: Context, callback: ShareCallback<Boolean>) {
        if (dtImageData == null) {
            callback.onFail("dtImageData is null")
            return
        }
        val imageObject = DDImageMessage()
        imageObject.mImageData =
            Utils.bmpToByteArray(BitmapFactory.decodeByteArray(dtImageData, 0, dtImageData.size), 32 * 1024)

        val mediaMessage = DDMediaMessage()
        mediaMessage.mMediaObject = imageObject

        val req = SendMessageToDD.Req()
        req.mMediaMessage = mediaMessage

        try {
            // A thrown exception is reported through onFail, with an empty string when it has no
            // message.
            val result = Utils.getDDShareAPI(context).sendReq(req)
            callback.onSuccess(result)
        } catch (e: java.lang.Exception) {
            callback.onFail(e.message ?: "")
        }
    }

}

/*
 * Shares an image to Lark. The image bytes from the params map are compressed with
 * FEI_SHU_IMAGE_MAX_SIZE as the limit inside async. Then, inside runOnUiThread, they are wrapped
 * in a LarkImageMessage, a LarkMediaMessage and a send request, which the Lark API sends; its
 * result goes to onSuccess.
 */
package com.calrero.flutter_middleware_share

import android.content.Context
import com.calrero.flutter_middleware_share.util.Utils
import com.calrero.flutter_middleware_share.util.async
import com.calrero.flutter_middleware_share.util.runOnUiThread
import com.ss.android.lark.share.LarkShareApiFactory
import com.ss.android.lark.share.message.LarkImageMessage
import com.ss.android.lark.share.message.LarkMediaMessage
import com.ss.android.lark.share.message.SendMessageToLark

class LarkShareImageModel(params: Map<*, *>?)
    : BaseShareModel() {
    private val larkImageData = params?.get("larkImageData") as ByteArray?

    override fun share(context: Context, callback: ShareCallback<Boolean>){
        // Missing bytes fail right away, before any background work starts.
        if(larkImageData == null){
            callback.onFail("larkImageData is null")
            return
        }
        val larkImageMessage = LarkImageMessage()
        async {
            larkImageMessage.mImageData = Utils.compressBitmap(larkImageData, ShareSize.FEI_SHU_IMAGE_MAX_SIZE)
            runOnUiThread {
                val mediaMessage = LarkMediaMessage()
                mediaMessage.mMediaObject = larkImageMessage
                val req = SendMessageToLark.Req()
                req.mMediaMessage = mediaMessage
                try {
                    val api = LarkShareApiFactory.createLarkShareApi(context)
                    val sendReq = api.sendReq(req)
                    callback.onSuccess(sendReq)
                }catch (e: Exception){
                    // Errors from creating the SDK client or sending reach onFail with the
                    // exception message, or an empty string when it has none.
                    callback.onFail(e.message?:"")
                }
            }
        }
    }
}

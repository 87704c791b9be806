/*
 * Shares a web link card to Lark. URL, title and description are read from the params map, and the
 * optional icon bytes are compressed to the link-image limit. The message is built and sent on the
 * calling thread, with the SDK result or error reported through the callback.
 */
package com.calrero.flutter_middleware_share

import android.content.Context
import android.util.Log
import com.calrero.flutter_middleware_share.util.Utils
import com.ss.android.lark.share.LarkShareApiFactory
import com.ss.android.lark.share.message.LarkMediaMessage
import com.ss.android.lark.share.message.LarkWebpageMessage
import com.ss.android.lark.share.message.SendMessageToLark

class LarkShareLinkModel(params: Map<*, *>?)
    : BaseShareModel() {
    private val larkUrlStr = params?.get("larkUrlStr") as String?
    private val larkTitle = params?.get("larkTitle") as String?
    private val larkContent = params?.get("larkContent") as String?
    private var larkHdImageData = params?.get("larkHdImageData") as ByteArray?

    init {
        // Logs the icon's byte count rather than its contents; a missing icon prints null.
        Log.i("lp_share", "LarkShareLinkModel ---> larkUrlStr:$larkUrlStr larkTitle:$larkTitle larkContent:$larkContent larkHdImageData:${larkHdImageData?.size}")
    }

    override fun share(context: Context, callback: ShareCallback<Boolean>) {
        val webpageObject = LarkWebpageMessage().apply {
            mUrl = larkUrlStr
            mTitle = larkTitle
            mContent = larkContent
            // Unlike LarkShareImageModel, compression here runs synchronously on the caller's
            // thread and may receive null bytes.
            mIconData = Utils.compressBitmap(larkHdImageData,ShareSize.FEI_SHU_LINK_IMAGE_MAX_SIZE)
        }
        val mediaMessage = LarkMediaMessage()
        mediaMessage.mMediaObject = webpageObject
        val req = SendMessageToLark.Req()
        req.mMediaMessage = mediaMessage
        try {
            val api = LarkShareApiFactory.createLarkShareApi(context)
            val sendReq = api.sendReq(req)
            callback.onSuccess(sendReq)
        }catch (e: Exception){
            callback.onFail(e.message?:"")
        }
    }
}

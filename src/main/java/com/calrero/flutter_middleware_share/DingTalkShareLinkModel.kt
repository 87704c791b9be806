/*
 * Shares a web link to DingTalk. The URL, title, description and optional thumbnail bytes come
 * from params. share builds the webpage message immediately and prepares the thumbnail in the
 * async block. It then sends the request from runOnUiThread and reports sendReq's result through
 * the callback.
 */
package com.calrero.flutter_middleware_share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD
import com.calrero.flutter_middleware_share.util.Utils
import com.calrero.flutter_middleware_share.util.async
import com.calrero.flutter_middleware_share.util.runOnUiThread

class DingTalkShareLinkModel constructor(params: Map<*, *>?) : BaseShareModel() {
    private val dtWebUrl = params?.get("dtWebUrl") as String?
    private val dtTitle = params?.get("dtTitle") as String?
    private val dtThumbData = params?.get("dtThumbData") as ByteArray?
    private val dtDesc = params?.get("dtDesc") as String?

    override fun share(context: Context, callback: ShareCallback<Boolean>) {
        // Only null fails here; an empty URL passes, unlike the WeChat link model, which also
        // rejects empty strings.
        if (dtWebUrl == null) {
            callback.onFail("dtWebUrl is null")
            return
        }
        val webObject = DDWebpageMessage()
        webObject.mUrl = dtWebUrl

        val mediaMessage = DDMediaMessage()
        mediaMessage.mMediaObject = webObject
        // A missing title or description becomes an empty string rather than a failure.
        mediaMessage.mTitle = dtTitle ?: ""
        mediaMessage.mContent = dtDesc ?: ""

        async {
            dtThumbData?.let {
                val thumbData = BitmapFactory.decodeByteArray(it, 0, it.size)
                // The thumbnail is always scaled to 500x400, so a source with a different aspect
                // ratio is stretched.
                val scaledThumb = Bitmap.createScaledBitmap(thumbData, 500, 400, true)
                mediaMessage.setThumbImage(Utils.compressQuality(scaledThumb, 32 * 1024))
                // Both bitmaps are recycled only after compressQuality has returned, since that
                // call reads scaledThumb.
                thumbData.recycle()
                scaledThumb.recycle()
            }
            runOnUiThread {
                val req = SendMessageToDD.Req()
                req.mMediaMessage = mediaMessage
                try {
                    val result = Utils.getDDShareAPI(context).sendReq(req)
                    callback.onSuccess(result)
                } catch (e: java.lang.Exception) {
                    callback.onFail(e.message ?: "")
                }
            }
        }
    }
}

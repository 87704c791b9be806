/*
 * Shares an image to WeChat, either to a chat or to the timeline depending on isCircle. The
 * constructor reads raw image bytes from the params map. share decodes them and builds a
 * compressed full image plus a 275x432 thumbnail in the async block. It then sends a
 * SendMessageToWX request inside runOnUiThread and reports the boolean outcome through the
 * callback.
 */
package com.calrero.flutter_middleware_share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.calrero.flutter_middleware_share.util.Utils
import com.calrero.flutter_middleware_share.util.async
import com.calrero.flutter_middleware_share.util.runOnUiThread
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage

abstract class BaseWxShareImageModel constructor(private val isCircle: Boolean, params: Map<*, *>?) : BaseShareModel() {
    /**
     * A missing key or a null map gives null here, while a value of another type makes the cast
     * throw during construction.
     */
    private val wxImageData = params?.get("wxImageData") as ByteArray?

    override fun share(context: Context, callback: ShareCallback<Boolean>) {
        // Failing here, before the async block, means no decoding is attempted without data.
        if (wxImageData == null) {
            callback.onFail("wxImageData is null")
            return
        }
        async {
            val bmp = BitmapFactory.decodeByteArray(wxImageData, 0, wxImageData!!.size)
            // The size argument passed is 10 * 1024 * 1024, i.e. 10485760.
            val imgCompress = Utils.compressQuality(bmp, 10 * 1024 * 1024)
            val imgObj = WXImageObject(imgCompress)
            val msg = WXMediaMessage()
            msg.mediaObject = imgObj
            // The thumbnail is always scaled to exactly 275x432 with filtering, so a square
            // 1000x1000 source is stretched to that shape.
            val thumbBmp = Bitmap.createScaledBitmap(bmp, 275, 432, true)
            msg.thumbData = Utils.bmpToByteArray(thumbBmp, 32 * 1024)

            bmp.recycle()
            imgCompress.recycle()
            runOnUiThread {
                val req = SendMessageToWX.Req()
                req.message = msg
                req.transaction = Utils.buildTransaction("image")
                req.scene = getWxScene()
                try {
                    // sendReq's boolean becomes the success value, so a false still arrives
                    // through onSuccess; only a thrown exception reaches onFail.
                    val result = Utils.getWxAPI(context).sendReq(req)
                    callback.onSuccess(result)
                } catch (e: java.lang.Exception) {
                    callback.onFail(e.message ?: "")
                }
            }
        }
    }

    private fun getWxScene(): Int {
        // true selects WXSceneTimeline and false selects WXSceneSession.
        return if (isCircle) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
    }
}

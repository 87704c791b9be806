/*
 * Sends a file to a WeChat chat, with content given either as raw bytes or as a file path. On
 * Android N and later, a FileProvider authority may also be given; if the WeChat API supports URI
 * sharing, the path becomes a content URI granted to the WeChat package and the bytes are dropped.
 */
package com.calrero.flutter_middleware_share

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.calrero.flutter_middleware_share.util.Utils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import java.io.File

class WechatShareFileModel(params: Map<*, *>?)
    : BaseShareModel() {
    private val fileData = params?.get("fileData") as ByteArray?
    private val filePth = params?.get("filePath") as String?
    private val fileProvider = params?.get("fileProvider") as String?
    private val fileName = params?.get("fileName") as String?

    override fun share(context: Context, callback: ShareCallback<Boolean>) {
        // Fails only when both bytes and path are absent; either one alone is enough.
        if(fileData == null && filePth == null){
            callback.onFail("fileData is null")
            return
        }
        val file = WXFileObject()
        // Raw bytes are the default; if only filePath was given, the raw path is sent unless the
        // URI route below replaces it.
        file.fileData = fileData
        if(fileData == null) file.filePath = filePth

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && filePth != null && fileProvider!= null){
            if(Utils.isWxApiSupportUriShare(context)){
                val uri = Utils.getFileUri(context, fileProvider, File(filePth))
                // If no URI can be built, the earlier bytes-or-path choice is kept.
                if(uri != null){
                    Utils.grantFilePermission(context, uri, "com.tencent.mm")
                    file.filePath = uri.toString()
                    file.fileData = null
                }
            }
        }

        val msg = WXMediaMessage()
         // An empty or missing name becomes the current epoch-millisecond timestamp as a string.
         msg.title = if(TextUtils.isEmpty(fileName)) System.currentTimeMillis().toString() else fileName
        msg.mediaObject = file

        val req = SendMessageToWX.Req()
        req.message = msg
        req.transaction = Utils.buildTransaction("file") // transaction字段用于唯一标识一个请求
        // WXSceneSession targets a chat conversation, unlike the Moments scene.
        req.scene = SendMessageToWX.Req.WXSceneSession
        try {
            callback.onSuccess(Utils.getWxAPI(context).sendReq(req))
        }catch (e: Exception){
            callback.onFail(e.message?:"")
        }
    }
}

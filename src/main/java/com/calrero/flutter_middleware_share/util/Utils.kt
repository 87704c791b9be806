/*
 * Shared helpers for the share models. They build WeChat and DingTalk API clients, shrink image
 * bytes or bitmaps toward a byte limit, make FileProvider URIs and grant read access to another
 * package. The object also holds the handler and three-thread pool used by the Runnable extensions
 * in UtilsKt. WechatShareMiniModel compresses on asyncPool and then posts back to handler.
 */
package com.calrero.flutter_middleware_share.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.core.content.FileProvider

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory
import com.android.dingtalk.share.ddsharemodule.IDDShareApi
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object Utils {

    /**
     * Bound to the looper of whichever thread first initializes Utils. That thread must have a
     * Looper, otherwise the !! throws.
     */
    val handler: Handler = Handler(Looper.myLooper()!!)

    /**
     * At most three tasks run at once, and further ones wait in the pool's queue.
     */
    val asyncPool: ExecutorService = Executors.newFixedThreadPool(3)

    /**
     * The type string is followed by the current time in milliseconds, so "webpage" gives webpage
     * plus those digits, and null gives only the digits.
     */
    fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * 微信api
     */
    fun getWxAPI(context: Context): IWXAPI {
        // Each call creates and registers a new client, and nothing is cached between calls.
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
        api.registerApp("YOUR_WX_APP_ID")
        return api
    }

    /**
     * @return true支持uri, false 不支持uri
     */
    fun isWxApiSupportUriShare(context: Context): Boolean {
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
        // The installed app's supported API level is compared with a fixed threshold, and an equal
        // value counts as supported.
        if (api.wxAppSupportAPI >= 0x27000D00) {
            return true
        }
        return false
    }

    fun getDDShareAPI(context: Context): IDDShareApi {
        return DDShareApiFactory.createDDShareApi(context, "YOUR_DD_APP_ID", true)
    }

    fun getMD5(str: String): String {
        try {
            val instance: MessageDigest = MessageDigest.getInstance("MD5")
            val digest: ByteArray = instance.digest(str.toByteArray())
            return String(digest)
        } catch (e: NoSuchAlgorithmException) {
            LogUtils.e(e.message)
            return ""
        }
    }

    @JvmStatic
    fun compressBitmap(data: ByteArray?, maxByteCount: Int): ByteArray? {
        var result = data
        // Null input, or input at or under maxByteCount, is returned unchanged without decoding.
        if (data != null && data.size > maxByteCount) {
            var bitmap: Bitmap? = null
            var boas: ByteArrayOutputStream? = null
            try {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                boas = ByteArrayOutputStream()
                // The quality-100 pass only measures. Then JPEG quality drops by 10 from 90 until
                // the output fits, e.g. for a 128 KB limit: 150 KB at 100, 140 KB at 90, 120 KB at
                // 80, which is returned. Any exception, including a failed decode hitting !!,
                // keeps the original data.
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, boas)
                var quality = 90
                while (boas.toByteArray().size > maxByteCount) {
                    boas.reset()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, boas)
                    quality -= 10
                }
                result = boas.toByteArray()
            } catch (e: Exception) {
                // 压缩失败时返回原数据
            } finally {
                // The decoded bitmap is owned by this method, so it is recycled on both the
                // success and failure paths.
                if (bitmap != null && !bitmap.isRecycled) {
                    bitmap.recycle()
                }
                try {
                    if (boas != null) {
                        boas.close()
                    }
                } catch (ignored: Exception) {
                }
            }
        }

        return result
    }

    @JvmStatic
    fun bmpToByteArray(bitmap: Bitmap, maxByte: Int): ByteArray {
        // 创建一个ByteArrayOutputStream对象
        val outputStream = ByteArrayOutputStream()

        // 将Bitmap压缩为PNG格式，并将数据写入ByteArrayOutputStream对象
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        // The first encoding is PNG. While it exceeds maxByte, it is re-encoded as JPEG at 95, 90,
        // … down to 15, which is 17 tries. Once quality reaches 10 the loop stops, even if the
        // output is still over the limit.
        var quality = 95
        while (outputStream.toByteArray().size > maxByte && quality != 10) {
            outputStream.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            quality -= 5
        }

        // 将ByteArrayOutputStream对象转换为byte数组并返回
        return outputStream.toByteArray()
    }

    // 逐次缩小尺寸，直到PNG数据不超过maxByte
    fun compressQuality(bitmap: Bitmap, maxByte: Int): Bitmap {
        // Each round encodes PNG and, if it is over maxByte, scales both sides to 90%, e.g.
        // 1000x800 to 900x720 to 810x648. It repeats until the encoding fits, and the returned
        // bitmap may be a new one.
        var image = bitmap
        var bytes: ByteArray
        do {
            val baos = ByteArrayOutputStream()
            image.compress(Bitmap.CompressFormat.PNG, 85, baos)
            bytes = baos.toByteArray()
            baos.close()
            if (bytes.size > maxByte) {
                // 逐次缩小图片
                val newBitmap =
                    Bitmap.createScaledBitmap(
                        image, (image.width * 0.9f).toInt(), (image.height * 0.9f).toInt(), true
                    )
                image = newBitmap
            }
        } while (bytes.size > maxByte)
        return image
    }


    /**
     * Returns null when the file is null or does not exist. The authority must match a
     * FileProvider declared for the app.
     */
    fun getFileUri(context: Context,authority : String,file: File?): Uri? {
        var fileUri: Uri? = null
        if (null != file && file.exists()) {
            fileUri = FileProvider.getUriForFile(context, authority, file)
        }
        return fileUri
    }

    fun grantFilePermission(context: Context, fileUri: Uri, toPackage: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getFileUri(context, "",File(""))
        }
        // Read permission on the URI is granted to toPackage through the application context.
        context.applicationContext.grantUriPermission(toPackage, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
}

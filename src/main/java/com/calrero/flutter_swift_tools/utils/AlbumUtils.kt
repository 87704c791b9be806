package com.calrero.flutter_swift_tools.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log

/**
 * 相册工具类
 */
object AlbumUtils {
    /**
     * Saves the bitmap as a JPEG (quality 0-100, default 100) under the given display name in the
     * gallery through MediaStore. True once the image is written.
     */
    @JvmStatic
    fun saveImageToGallery(context: Context?, bitmap: Bitmap?, quality: Int?, name: String?): Boolean {
        if (context == null || bitmap == null) {
            return false
        }
        val resolver = context.contentResolver
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, if (name.isNullOrEmpty()) "IMG_${System.currentTimeMillis()}" else name)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            // Hidden from other apps until the bytes are written.
            values.put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        val uri = try {
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } catch (e: Exception) {
            Log.e("AlbumUtils", "saveImageToGallery insert failed", e)
            null
        } ?: return false
        return try {
            val written = resolver.openOutputStream(uri)?.use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, (quality ?: 100).coerceIn(0, 100), it)
            } ?: false
            if (!written) {
                resolver.delete(uri, null, null)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val done = ContentValues()
                done.put(MediaStore.Images.Media.IS_PENDING, 0)
                resolver.update(uri, done, null, null)
            }
            written
        } catch (e: Exception) {
            Log.e("AlbumUtils", "saveImageToGallery write failed", e)
            resolver.delete(uri, null, null)
            false
        }
    }
}

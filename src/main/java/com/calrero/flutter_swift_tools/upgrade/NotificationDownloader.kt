package com.calrero.flutter_swift_tools.upgrade

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/**
 * Downloads the APK at apkUrl into the app's download folder, showing progress in a
 * DownloadApkDialog, then hands the file to the system installer.
 */
class NotificationDownloader(private val apkUrl: String, private val context: Context) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var dialog: DownloadApkDialog? = null

    /** Shows the progress dialog. Call on the main thread: the dialog posts its updates there. */
    fun show(): NotificationDownloader {
        dialog = DownloadApkDialog(context).also { it.show() }
        return this
    }

    /** Downloads on a worker thread. */
    fun start() {
        Thread({ download() }, "apk-download").start()
    }

    private fun download() {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.cacheDir
        val file = File(dir, apkFileName())
        var connection: HttpURLConnection? = null
        try {
            connection = URL(apkUrl).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP ${connection.responseCode} for $apkUrl")
            }
            // -1 when the server sends no length: sizes are shown, the percentage stays at 0.
            val total = connection.contentLength.toLong()
            dialog?.setMaxProgress(100)
            dialog?.setMaxString(if (total > 0) formatSize(total) else "")
            connection.inputStream.use { input ->
                FileOutputStream(file).use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    var lastPercent = -1
                    while (true) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        output.write(buffer, 0, count)
                        done += count
                        val percent = if (total > 0) (done * 100 / total).toInt() else 0
                        if (percent != lastPercent || total <= 0) {
                            lastPercent = percent
                            dialog?.updateProgress(percent)
                            dialog?.setPercentString("$percent%")
                            dialog?.setCurrentString(formatSize(done))
                        }
                    }
                }
            }
            mainHandler.post {
                dialog?.dismiss()
                install(file)
            }
        } catch (e: Exception) {
            Log.e(TAG, "download failed: $apkUrl", e)
            file.delete()
            mainHandler.post { dialog?.dismiss() }
        } finally {
            connection?.disconnect()
        }
    }

    private fun install(file: File) {
        try {
            // From Android N a file:// URI may not leave the app, so the installer gets a content URI.
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(context, context.packageName + FILE_PROVIDER_SUFFIX, file)
            } else {
                Uri.fromFile(file)
            }
            val intent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, APK_MIME_TYPE)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e(TAG, "install failed: $file", e)
        }
    }

    private fun apkFileName(): String {
        val name = Uri.parse(apkUrl).lastPathSegment
        return if (name != null && name.endsWith(".apk")) name else "upgrade.apk"
    }

    private fun formatSize(bytes: Long): String {
        return String.format(Locale.US, "%.2fM", bytes / 1024f / 1024f)
    }

    companion object {
        private const val TAG = "NotificationDownloader"
        private const val TIMEOUT_MILLIS = 15000
        private const val APK_MIME_TYPE = "application/vnd.android.package-archive"
        /** Authority of the FileProvider the manifest declares for the downloaded APK. */
        private const val FILE_PROVIDER_SUFFIX = ".fileprovider"
    }
}

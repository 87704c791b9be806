/*
 * Resolves the app's distribution channel code and caches it in a process-wide field. It tries
 * three sources in order: the cached value, then the channel WalleChannelReader reads for the
 * application context, then the DEFAULT_CHANNEL entry in the manifest meta-data. A null context,
 * missing meta-data or any exception yields an empty string.
 */
package com.calrero.flutter_swift_tools.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.meituan.android.walle.WalleChannelReader

object ChannelUtils {
    /**
     * Starts as an empty string; TextUtils.isEmpty treats both empty and null as not yet resolved,
     * so an empty result is looked up again on the next call.
     */
    private var channelCode: String? = ""

    fun getChannelCode(context: Context?): String {
        return try {
            if (!TextUtils.isEmpty(channelCode)) {
                Log.d("WALLE", "WALLE渠道码：$channelCode")
                channelCode ?: ""
            } else if (context == null) {
                ""
            } else {
                channelCode = WalleChannelReader.getChannel(context.applicationContext)
                if (!TextUtils.isEmpty(channelCode)) {
                    Log.d("WALLE", "WALLE渠道码：$channelCode")
                    channelCode ?: ""
                } else {
                    Log.d("WALLE", "未配置渠道时，使用默认配置的渠道值...《DEFAULT_CHANNEL》")
                    val applicationInfo: ApplicationInfo = context.getPackageManager()
                        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    // Missing meta-data returns an empty string from the whole function and leaves
                    // the cache unchanged.
                    val metaData: Bundle = applicationInfo.metaData ?: return ""
                    val channel = metaData.getString("DEFAULT_CHANNEL") ?: ""
                    this.channelCode = channel
                    channel
                }
            }
        } catch (e: java.lang.Exception) {
            ""
        }
    }
}

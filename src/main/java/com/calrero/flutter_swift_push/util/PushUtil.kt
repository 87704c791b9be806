package com.calrero.flutter_swift_push.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import com.calrero.flutter_swift_push.listener.PlatStatus

object PushUtil {
    /** 各厂商 SDK 从 application meta-data 中读取的 appId/appKey 键 */
    const val HUAWEIPUSHID = "com.huawei.hms.client.appid"
    const val VIVOPUSHAPPID = "com.vivo.push.app_id"
    const val VIVOPUSHAPPKEY = "com.vivo.push.api_key"
    const val GETUIPUSHID = "PUSH_APPID"

    private const val PREFS_NAME = "lp_push_token"

    /**
     * Set by getTuiPlat, which getDeviceType runs before any token arrives; token hashes are kept
     * in its SharedPreferences.
     */
    private var appContext: Context? = null

    /**
     * 写入 application meta-data，供随后初始化的厂商 SDK 读取
     */
    fun putMetaDataValue(context: Context, key: String, value: String?) {
        val appInfo = context.applicationContext.applicationInfo
        if (appInfo.metaData == null) {
            appInfo.metaData = Bundle()
        }
        appInfo.metaData.putString(key, value)
    }

    fun isString(value: String?): Boolean {
        return !TextUtils.isEmpty(value) && !"null".equals(value, true)
    }

    /**
     * 打开本应用的系统通知设置页
     */
    fun openNotification(context: Context?) {
        if (context == null) return
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", context.packageName, null))
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 已保存的某平台 token 的 MD5，没有时为 null
     */
    fun getPushToken(plat: Int): String? {
        return appContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)?.getString(plat.toString(), null)
    }

    fun setPushToken(plat: Int, md5Token: String) {
        appContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)?.edit()
            ?.putString(plat.toString(), md5Token)?.apply()
    }

    /**
     * 当前机型 ROM 对应的推送平台，其他机型走个推
     */
    fun getTuiPlat(context: Context?): PlatStatus {
        context?.let { appContext = it.applicationContext }
        return when {
            Rom.isHonor() -> PlatStatus.HONOR
            Rom.isEmui() -> PlatStatus.HUAWEI
            Rom.isMiui() -> PlatStatus.MI
            Rom.isOppo() -> PlatStatus.OPPO
            Rom.isVivo() -> PlatStatus.VIVO
            Rom.isFlyme() -> PlatStatus.FLYME
            else -> PlatStatus.GETTUI
        }
    }

    /**
     * 记录平台 token 的 MD5，返回它是否与上次保存的不同
     */
    fun checkPlatformTokenChanged(plat: Int, token: String): Boolean {
        val md5Token = MD5Util().calculateStringMD5(token)
        val changed = !TextUtils.equals(getPushToken(plat), md5Token)
        setPushToken(plat, md5Token)
        return changed
    }

    fun runAsync(block: () -> Unit) {
        Thread(block).start()
    }
}

/*
 * Holds process-wide state for the TigerTally SDK and builds request header maps. initWaf records
 * the context and app key and marks the object initialized. checkWafInited then calls
 * TigerTallyAPI.init until it returns 0, and getWafToken signs bytes only after that success,
 * returning an empty string otherwise. getWafHeader and getV1Header are separate helpers that
 * fill, or create, a header map.
 */
package com.calrero.flutter_swift_waf

import android.content.Context
import android.text.TextUtils
import com.aliyun.TigerTally.TigerTallyAPI
import java.lang.ref.WeakReference

object HeaderUtils {
    /**
     * Held weakly, so if the context has been collected, checkWafInited skips init and signing
     * yields an empty string.
     */
    private var applicationContext: WeakReference<Context>? = null

    /**阿里vmp混淆开发者ID  */
    private var wafAppKey: String? = null

    @Volatile
    private var isWafSuccess = false

    @Volatile
    var initWaf = false

    /**
     * 初始化waf sdk
     */
    private fun checkWafInited() {
        // Retried on each call while init has not returned 0, so a failed init is attempted again
        // at the next token request.
        if (!isWafSuccess && !TextUtils.isEmpty(wafAppKey)) {
            val context = applicationContext?.get()
            if (context != null) {
                val init = TigerTallyAPI.init(
                    context,
                    wafAppKey,
                    TigerTallyAPI.CollectType.NOT_GRANTED
                )
                isWafSuccess = init == 0
            }
        }
    }

    fun initWaf(context: Context, appKey: String) {
        // Set before the try, so even if setup throws, the flag stays true and the plugin never
        // calls initWaf again.
        initWaf = true
        try {
            applicationContext = WeakReference(context.applicationContext)
            wafAppKey = appKey
            checkWafInited()
        } catch (ignore: Exception) {
        }
    }

    fun getWafToken(data: ByteArray): String {
        if (!initWaf) return ""
        var sign = ""
        if (initWaf) {
            try {
                checkWafInited()
                if (isWafSuccess) {
                    sign = TigerTallyAPI.vmpSign(1, data)
                }
            } catch (ignore: Exception) {
            }
        }
        return sign
    }

    /**
     * 尝试添加waf token头
     */
    fun getWafHeader(
        map: MutableMap<String?, String?>?,
        md5param: String?,
        token: String?,
        sheader: String?,
        addVersion: Boolean
    ): MutableMap<String?, String?> {
        var map = map
        if (map == null) {
            map = HashMap()
        }
        // Both keys are written even when their values are null; the token pair is added only
        // after initWaf and with a non-empty token.
        map["X-Was-Bs"] = md5param
        map["X-Was-Nonce"] = sheader
        if (initWaf && !TextUtils.isEmpty(token)) {
            map["X-Was-T-Flag"] = "1"
            map["wToken"] = token
        }
        map["X-Client-Type"] = "app"
        return map
    }

    /**
     * 尝试添加 v1 token头
     */
    fun getV1Header(
        map: MutableMap<String?, String?>?,
        v1Header: String?,
        traceId: String?,
        httpBiStat: String?,
        isFlowUrl: Boolean
    ): MutableMap<String?, String?> {
        var map = map
        if (map == null) {
            map = HashMap()
        }
        // When isFlowUrl is false, the map comes back unchanged, or empty if null was passed.
        if (isFlowUrl) {
            map["X-Fscp-Std-Info"] = v1Header ?: ""
            map["X-Client-Type"] = "app"
            map["X-Fscp-Version"] = "1.1"
            map["X-Fscp-Trace-Id"] = traceId ?: ""
            if (!httpBiStat.isNullOrEmpty()) {
                map["X-Fscp-Bi-Stat"] = httpBiStat
            }
        }
        return map
    }
}

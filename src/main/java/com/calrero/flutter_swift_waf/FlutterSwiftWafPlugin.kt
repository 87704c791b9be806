/*
 * Bridges the Flutter channel "flutter_swift_waf" to HeaderUtils. onAttachedToEngine keeps the
 * application context and registers this handler. onMethodCall turns a list argument into an app
 * key and a byte payload, and getWToken initializes HeaderUtils once before asking it for a
 * signature string.
 */
package com.calrero.flutter_swift_waf

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/**
 * 阿里 Waf sdk
 **/
class FlutterSwiftWafPlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel
    private lateinit var context: Context

    /** 动态注册 */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_swift_waf")
        context = flutterPluginBinding.applicationContext
        channel.setMethodCallHandler(this)
    }

    /** 处理回调方法 */
    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "getWafSignToken") {
            // With a null or one-element list, the handler returns without calling result, so no
            // reply of any kind is sent for that call.
            val arguments = call.arguments as List<*>?
            if (arguments == null || arguments.size <= 1) return
            val appkey = arguments[0] as String
            val data = arguments[1] as ByteArray
            result.success(getWToken(appkey, data))
        } else {
            result.notImplemented()
        }
    }

    /** 重置方法 */
    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    /** 首次调用时初始化waf，再返回签名 */
    fun getWToken(appkey: String, data: ByteArray): String {
        // The flag is set inside HeaderUtils.initWaf, so the app key from the first call is the
        // one kept, and later calls with another key never reinitialize.
        if (!HeaderUtils.initWaf) {
            HeaderUtils.initWaf(context, appkey)
        }
        return HeaderUtils.getWafToken(data)
    }

}

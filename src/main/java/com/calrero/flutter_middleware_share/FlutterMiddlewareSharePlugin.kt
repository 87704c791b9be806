/*
 * Bridges the Flutter method channel named flutter_middleware_share to the native share code.
 * onMethodCall routes each method name to a helper that reads the call arguments as a map and
 * hands them to ShareClient or the WeChat SDK. The helper then turns the ShareCallback outcome
 * into result.success or result.error. The share and customer-service calls need the activity held
 * by FlutterSwiftToolsPlugin, while the installed check uses the application context saved on
 * attach. WeChat login results go back to Flutter through the static weChatAuthResponse, which
 * posts to whichever channel was attached last.
 */
package com.calrero.flutter_middleware_share

import android.app.Activity
import android.content.Context
import android.util.Log

import com.calrero.flutter_swift_tools.FlutterSwiftToolsPlugin
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import org.json.JSONException
import org.json.JSONObject

/** FlutterMiddlewareSharePlugin */
class FlutterMiddlewareSharePlugin : FlutterPlugin, MethodCallHandler {
    // / The MethodChannel that will the communication between Flutter and native Android
    // /
    // / This local reference serves to register the plugin with the Flutter Engine and unregister it
    // / when the Flutter Engine is detached from the Activity
    companion object {
        /**
         * It is static so weChatAuthResponse can reach Flutter without a plugin instance; until
         * the first attach it is null and the invoke is skipped.
         */
        @JvmStatic
        var channel: MethodChannel? = null

        @JvmStatic
        @Throws(JSONException::class)
        fun weChatAuthResponse(isSuccess: Boolean?, code: String?, msg: String?) {
            Log.d("wxAuth", "---->> weChatAuthResponse: isSuccess=$isSuccess msg=$msg}")
            // The payload is sent as a JSON string, e.g.
            // {"isSuccess":true,"code":"abc","msg":"ok"}; org.json removes a key when put receives
            // null, so a null code is simply absent.
            val dataMap = JSONObject()
            dataMap.put("isSuccess", isSuccess)
            dataMap.put("code", code)
            dataMap.put("msg", msg)
            channel?.invokeMethod("onWeChatAuthResponse", dataMap.toString())
        }
    }

    /**
     * It is assigned on attach, and isShareAppInstalled and sendWeChatAuthRequest read it.
     */
    private lateinit var context: Context

    override fun onAttachedToEngine(binding: FlutterPluginBinding) {
        // Each attachment takes the channel of its own engine, so a new engine's calls reach this
        // handler and weChatAuthResponse posts to it.
        channel = MethodChannel(binding.binaryMessenger, "flutter_middleware_share")
        channel?.setMethodCallHandler(this)
        context = binding.applicationContext
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // The string registThirdParty maps to registerThirdParty, and any name not listed answers
        // notImplemented.
        when (call.method) {
            "isShareAppInstalled" -> {
                isShareAppInstalled(call, result)
            }
            "registThirdParty" -> {
                registerThirdParty(result)
            }
            "shareToThirdParty" -> {
                shareToThirdParty(call, result)
            }
            "sendWeChatAuthRequest" -> {
                sendWeChatAuthRequest(call, result)
            }
            "openWeChatCustomerServiceRequest" -> {
                openWeChatCustomerServiceRequest(call, result)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        // Once the handler is cleared, calls on this channel no longer reach the plugin.
        channel?.setMethodCallHandler(null)
    }


    /**
     * 跳转微信客服
     */
    private fun openWeChatCustomerServiceRequest(call: MethodCall, result: Result) {
        val hostActivity: Activity? = FlutterSwiftToolsPlugin.activity
        // A null activity ends the call with error code shareToThirdParty before ShareClient is
        // reached.
        if (hostActivity == null) {
            Log.d("ShareLog", "hostActivity为空========================")
            result.error("shareToThirdParty", "Activity is null", null)
            return
        }
        // When no arguments were sent, the map is null and ShareClient receives it as is.
        val params = call.arguments as Map<Any?, Any?>?
        Log.d("ShareLog", "hostActivity不为空========================：params" + params)
        ShareClient.openWeChatCustomerService(
                hostActivity,
                params,
                object : ShareCallback<Boolean> {
                    override fun onSuccess(t: Boolean?) {
                        result.success(t)
                    }

                    override fun onFail(error: String) {
                        result.error("shareToThirdParty", error, null)
                    }
                }
        )
    }

    /**
     * It answers true at once and does no registration work here.
     */
    private fun registerThirdParty(result: Result) {
        result.success(true)
    }

    private fun isShareAppInstalled(call: MethodCall, result: Result) {
        // This check passes the application context, so unlike the share calls it needs no
        // activity.
        val params = call.arguments as Map<Any?, Any?>?
        ShareClient.isShareAppInstalled(
                context,
                params,
                object : ShareCallback<Boolean> {
                    override fun onSuccess(t: Boolean?) {
                        result.success(t)
                    }

                    override fun onFail(error: String) {
                        result.error("isShareAppInstalled", error, null)
                    }
                }
        )
    }

    private fun shareToThirdParty(call: MethodCall, result: Result) {
        val hostActivity: Activity? = FlutterSwiftToolsPlugin.activity
        if (hostActivity == null) {
            // The same error code, shareToThirdParty, is used for both a missing activity and a
            // ShareClient failure.
            result.error("shareToThirdParty", "Activity is null", null)
            return
        }
        val params = call.arguments as Map<Any?, Any?>?
        ShareClient.shareToThirdParty(
                hostActivity,
                params,
                object : ShareCallback<Boolean> {
                    override fun onSuccess(t: Boolean?) {
                        result.success(t)
                    }

                    override fun onFail(error: String) {
                        result.error("shareToThirdParty", error, null)
                    }
                })
    }


    private fun sendWeChatAuthRequest(call: MethodCall, result: Result) {
        val params = call.arguments as MutableMap<Any?, Any?>?
        Log.d("wxAuth", "---->> params:$params")

        val api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
        api.registerApp("YOUR_WX_APP_ID")
        // When WeChat is missing, the call fails before scope and state are read.
        if (!api.isWXAppInstalled) {
            result.error("wxAuth", "您还没有安装微信", null)
        } else {
            val scope: Any? = params?.get("scope")
            val state: Any? = params?.get("state")
            // A missing key or a null value fails, while a non-String value would throw at the
            // casts below.
            return if (scope == null || state == null) {
                result.error("wxAuth", "参数异常", null)
            } else {
                val req = SendAuth.Req()
                req.scope = scope as String
                req.state = state as String
                api.sendReq(req)
                // success(true) only reports that sendReq was called, because the boolean sendReq
                // returns is not used.
                result.success(true)
            }
        }
    }
}

/*
 * Bridges the Flutter channel "wechat_pay_kit" to the WeChat OpenSDK. A "pay" call builds a PayReq
 * from the call's arguments and sends it. The Dart side is answered at once with null; the real
 * outcome arrives later. WechatCallbackActivity passes the returned intent to the companion's
 * static listener, which hands it to iwxapi.handleIntent. iwxapiEventHandler then pushes an
 * "onPayResp" map back over the channel. The static listener is the only link from that activity
 * to this instance, and iwxapi exists only after a pay call.
 */
package com.calrero.pay.wechat_pay_kit

import android.content.Context
import android.content.Intent

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry

class WechatPayKitPlugin: FlutterPlugin, ActivityAware, PluginRegistry.NewIntentListener, MethodCallHandler {

    private lateinit var channel : MethodChannel
    private var applicationContext: Context? = null
    private var iwxapi: IWXAPI? = null
    private var activityPluginBinding: ActivityPluginBinding? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "wechat_pay_kit")
        channel.setMethodCallHandler(this)
        applicationContext = flutterPluginBinding.applicationContext
        // The listener is stored in the companion so the callback activity can reach this instance
        // without a reference; each engine attach replaces it, so only the last attached plugin
        // gets results.
        wechatPayResultListener = object : WechatPayResultListener {
            override fun onPayResult(intent: Intent) {
                // A result arriving before any pay call has created iwxapi is dropped.
                if (null != iwxapi) {
                    iwxapi!!.handleIntent(intent, iwxapiEventHandler)
                }
            }
        }

    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "pay") {
            handlePayCall(call, result)
        } else {
            result.notImplemented()
        }
    }

    private fun handlePayCall(call: MethodCall, result: Result) {
        val appID: String? = call.argument("appId")
        // A fresh API object replaces the previous one on every pay call, so returned intents are
        // handled with the most recent call's appId.
        iwxapi = WXAPIFactory.createWXAPI(applicationContext, appID, false)
        iwxapi?.registerApp(appID)
        // A null iwxapi counts as WeChat not installed.
        val wxInstalled = iwxapi?.isWXAppInstalled ?: false
        if (wxInstalled) {
            val req = PayReq()
            req.appId = call.argument("appId")
            req.partnerId = call.argument("partnerId")
            req.prepayId = call.argument("prepayId")
            // The Dart keys "noncestr", "timestamp" and "package" map to differently named PayReq
            // fields.
            req.nonceStr = call.argument("noncestr")
            req.timeStamp = call.argument("timestamp")
            req.packageValue = call.argument("package")
            req.sign = call.argument("sign")
            // orderNo travels in extData so it comes back in PayResp.extData and can be reported
            // as "orderNo" in onPayResp.
            req.extData = call.argument("orderNo")
            iwxapi?.sendReq(req)
            // This only acknowledges that the request was sent; success or failure is reported
            // later through onPayResp.
            result.success(null)
        } else {
            // The call still succeeds, and a synthetic onPayResp with the same keys as a real
            // response carries the failure, so Dart handles both cases alike.
            result.success(null)
            val resultMap: MutableMap<String, Any?> = HashMap()
            resultMap["errorCode"] = -1000012
            resultMap["errorMsg"] = "没有安装微信客户端"
            resultMap["prepayId"] = call.argument("prepayId")
            resultMap["orderNo"] = call.argument("orderNo")
            channel.invokeMethod("onPayResp", resultMap)
        }
    }

    /**
     * Clearing the static listener stops returned intents from reaching this instance.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        this.applicationContext = null
        wechatPayResultListener = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityPluginBinding = binding
        binding.addOnNewIntentListener(this)
    }

    /**
     * A configuration change is treated as a plain detach followed by a plain attach.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        activityPluginBinding = null
    }

    companion object {
        private var wechatPayResultListener: WechatPayResultListener? = null

        fun onWechatPayResult(intent: Intent) {
            wechatPayResultListener?.onPayResult(intent)
        }
    }

    /**
     * Intents delivered to the host activity are never consumed here; pay results come through
     * WechatCallbackActivity instead.
     */
    override fun onNewIntent(intent: Intent): Boolean {
        return false
    }

    /**
     * Both keys are always written; a null baseResp leaves null values. Only PayResp responses are
     * forwarded to Dart, any other response type is ignored.
     */
    private val iwxapiEventHandler: IWXAPIEventHandler = object : IWXAPIEventHandler {
        override fun onReq(baseReq: BaseReq?) {}
        override fun onResp(baseResp: BaseResp?) {
            val resultMap: MutableMap<String, Any?> = HashMap()
            resultMap["errorCode"] = baseResp?.errCode
            resultMap["errorMsg"] = baseResp?.errStr
            if (baseResp is PayResp) {
                val resp = baseResp
                resultMap["prepayId"] = resp.prepayId
                resultMap["orderNo"] = resp.extData
                channel.invokeMethod("onPayResp", resultMap)
            }
        }
    }
}

/*
 * Connects a Flutter MethodChannel to OneLoginClient. The channel sets itself as its own handler
 * and sends each known method name to a private function. register must run first, because the
 * other routes use the loginClient it stores. While that client is null they skip the client call,
 * and launchOneLogin answers resultCode 1 instead. Arguments arrive as a Map, and each value is
 * type-checked, with a default used when it is missing or of another type. Events that happen
 * later on the login page are pushed back to Dart with invokeMethod.
 */
package com.calrero.onelogin.flutter_middleware_one_login.plugin

import android.content.Context

import com.calrero.onelogin.flutter_middleware_one_login.client.OneLoginClient
import com.calrero.onelogin.flutter_middleware_one_login.client.PhoneNumAuthHandler

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class OneLoginMethodChannel(context: Context,messenger: BinaryMessenger, name:String): MethodChannel(messenger, name),
    MethodChannel.MethodCallHandler {
    /**
     * Null until register gets a String key. Each register call with a key replaces it.
     */
    private var loginClient: OneLoginClient?=null
    private val mContext: Context
    init {
        mContext = context
        // The handler is set in init, so calls that arrive right after construction are already
        // routed here.
        setMethodCallHandler(this)
    }
    override fun onMethodCall(call: MethodCall, result: Result) {
        // Method names not listed here get no reply.
        when(call.method){
            "register" -> {
                register(call.arguments, result)
            }
            "passportLogin" -> {
                passportLogin(call.arguments, result)
            }
            "prefetchTelNum" -> {
                prefetchTelNum(call.arguments, result)
            }
            "launchOneLogin" -> {
                launchOneLogin(call.arguments, result);
            }
            "checkEnv" -> {
                checkOneLoginEnv(call.arguments,result)
            }
        }
    }

    private fun checkOneLoginEnv(arguments: Any?, result: Result) {
        if (arguments is Map<*, *>) {
            val typeTag = arguments["type"]
            // A missing or unreadable type checks type 2, the one-tap login.
            var type = 2
            if(typeTag is Int){
                type = typeTag as Int
            }else if(typeTag is String){
                type = typeTag.toIntOrNull()?:2
            }
            // Success and failure both answer through success() with only the code, so Dart tells
            // them apart by resultCode alone.
            loginClient?.checkEnvAvailable(mContext,type,
                object: PhoneNumAuthHandler.CheckEnvAvailableListener{
                    override fun onSuccess(code: String?) {
                        result.success(mapOf<String,Any?>("resultCode" to code))
                    }
                    override fun onFail(code: String?) {
                        result.success(mapOf<String,Any?>("resultCode" to code));
                    }

                })
        }
    }

    private fun register(arguments: Any?, result: Result) {
        if (arguments is Map<*, *>){
            val androidKey = arguments["androidKey"]
            if(androidKey is String){
                // A missing or non-String androidKey, or arguments that are not a Map, fall
                // through to the 600004 reply below.
                loginClient = OneLoginClient.getInstance(mContext,androidKey)
                result.success(mapOf<String,Any>("resultCode" to "600000"))
                return
            }
        }
        result.success(mapOf<String,Any>("resultCode" to "600004"))
    }

    /**
     * outTime is given in seconds and sent on in milliseconds, cut down to a whole number; for
     * example 2.5 becomes 2500. Any value that is not a Double leaves the timeout null.
     */
    private fun prefetchTelNum(arguments: Any?, result: Result) {
        var overTime: Int? = null
        if (arguments is Map<*, *>) {
            val outTime = arguments["outTime"]
            if (outTime is Double) {
                overTime = (outTime * 1000).toInt()
            }
        }
        // Both listener outcomes reply through success(). On failure msg is dropped and only code
        // is sent.
        loginClient?.preLoadPhoneNumber(mContext, overTime,
            object : OneLoginClient.PreLoadPhoneNumberListener {
                override fun onPreloadSuccess(s: String) {
                    result.success(mapOf<String,Any?>("resultCode" to s))
                }
                override fun onPreloadFailed(code: String, msg: String) {
                    result.success(mapOf<String,Any?>("resultCode" to code))
                }

            })

    }

    private fun passportLogin(arguments: Any?, result: Result) {
        // Defaults are success false and msg empty when the arguments or their values are missing
        // or of another type.
        var success = false
        var msg: String? = ""
        if (arguments is Map<*, *>){
            val mapSuccess = arguments["success"]
            if(mapSuccess is Boolean){
                success = mapSuccess
            }
            val mapMsg = arguments["msg"]
            if(mapMsg is String){
                msg = mapMsg
            }
        }
        loginClient?.passportLogin(mContext,success,msg);
        // Replies at once with null, without waiting for any outcome of passportLogin.
        result.success(null)
    }

    private fun launchOneLogin(arguments: Any?, result: Result) {
        var overTime: Int? = null
        // Left null unless the value is a Boolean, so the client gets null rather than false.
        var isAgreeProtocol:Boolean? = null
        if (arguments is Map<*, *>) {
            val outTime = arguments["outTime"] //Double
            if(outTime is Double){
                // Same seconds-to-milliseconds conversion as prefetchTelNum: 3.0 becomes 3000.
                overTime = (outTime*1000).toInt()
            }
            val mapIsAgree = arguments["isAgreeProtocol"]
            if(mapIsAgree is Boolean){
                isAgreeProtocol = mapIsAgree
            }
        }
        // The explicit null check sends Dart a reply, resultCode 1, instead of leaving the call
        // unanswered.
        if(loginClient==null){
            result.success(mapOf<String,Any>("resultCode" to "1"))
            return
        }
        loginClient?.startOneKeyLoginPage(mContext,overTime,isAgreeProtocol, object :
            OneLoginClient.OneKeyLoginPageListener {
            // Only the page-start outcome answers result, because a Flutter Result takes a single
            // reply. Later page events go out through invokeMethod on this channel.
            override fun onStartPageSucceed(code: String?) {
                result.success(mapOf<String,Any?>("resultCode" to code))
            }
            override fun onStartPageFailed(code: String?) {
                result.success(mapOf<String,Any?>("resultCode" to code))
            }
            override fun onPrivacyCheckChanged(checked: Boolean) {
                //回调一键登录页协议复选框值
                invokeMethod("onPrivacyCheckChanged",checked)
            }
            override fun onSelectOtherLoginWay() {
                //选择其他方式时回调
               invokeMethod("onSelectOtherLoginWay",null)
            }

            override fun onShowFilingInfo(url:String?) {
                //备案信息时点击回调
                invokeMethod("onShowFilingInfo",url)
            }

            override fun onLoginTokenSucceed(code: String?, token: String?) {
                // Success and failure share the onLoginTokenResult method, and failure leaves out
                // the token key.
                invokeMethod("onLoginTokenResult", mapOf<String,Any?>("resultCode" to code,"token" to token))
            }

            override fun onLoginTokenFailed(code: String?) {
                invokeMethod("onLoginTokenResult",mapOf<String,Any?>("resultCode" to code))
            }
        }
        )
    }

}

package com.calrero.onelogin.flutter_middleware_one_login

import com.calrero.onelogin.flutter_middleware_one_login.plugin.OneLoginMethodChannel
import io.flutter.embedding.engine.plugins.FlutterPlugin

class FlutterMiddlewareOneLoginPlugin : FlutterPlugin {
    private var channel: OneLoginMethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = OneLoginMethodChannel(binding.applicationContext, binding.binaryMessenger, "flutter_middleware_one_login")
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
    }
}

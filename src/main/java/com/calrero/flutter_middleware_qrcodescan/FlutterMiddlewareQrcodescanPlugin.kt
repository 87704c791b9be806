package com.calrero.flutter_middleware_qrcodescan

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class FlutterMiddlewareQrcodescanPlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_middleware_qrcodescan")
    channel.setMethodCallHandler(this)
    // The Dart side must request exactly this view type string to get a QRCaptureView.
    flutterPluginBinding
      .platformViewRegistry
      .registerViewFactory("plugins/flutter_middleware_qrcodescan_view", QRCaptureViewFactory(flutterPluginBinding))
  }

  /**
   * Per-view commands travel on the channel each QRCaptureView opens for its own id, not on this
   * one.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }
}

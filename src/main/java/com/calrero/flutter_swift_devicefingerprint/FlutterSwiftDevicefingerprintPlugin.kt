/*
 * Exposes a few device readings to Dart over the flutter_swift_devicefingerprint method channel.
 * Attaching to the engine creates the channel, stores the application context and registers this
 * object as handler, and each incoming method name is then answered by one LPDFPDeviceUtils call.
 * Calls that arrive before attach see a null context and are answered with null.
 */
package com.calrero.flutter_swift_devicefingerprint

import android.content.ContentValues.TAG
import android.content.Context
import android.util.Log

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** FlutterSwiftDevicefingerprintPlugin */
class FlutterSwiftDevicefingerprintPlugin : FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  private var context: Context? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_swift_devicefingerprint")
    context = flutterPluginBinding.applicationContext
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    Log.d(TAG, "FlutterSwiftDevicefingerprintPlugin：onMethodCall call.method " + call.method)
    when (call.method) {
      "getBatteryCapacity" -> {
        result.success(context?.let { LPDFPDeviceUtils.getBatteryLevel(it) })
      }
      "getMobileNetworkType" -> {
        result.success(context?.let { LPDFPDeviceUtils.getNetworkStatus(it) })
      }
      "getDeviceStandbyTime" -> {
        // Seconds since boot need no context; the check only keeps this reply null before attach,
        // like the other branches.
        result.success(if (context!=null) LPDFPDeviceUtils.getElapsedRealtime() else null)
      }
      "getMacAddress" -> {
        result.success(context?.let { LPDFPDeviceUtils.getMacAddress(it) })
      }
      else -> {

      }
    }


  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the handler is detached, so later messages on the channel are no longer routed here.
    channel.setMethodCallHandler(null)
  }
}

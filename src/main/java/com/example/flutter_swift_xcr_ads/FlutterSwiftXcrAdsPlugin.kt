/*
 * Exposes a method channel that returns the Android release and initializes BDConvert with the
 * current activity. The activity field is set when the plugin attaches to an activity and cleared
 * when it detaches, including during configuration changes. initBDConvert therefore succeeds only
 * while an activity is attached and reports an error otherwise. Other method names get
 * notImplemented.
 */
package com.example.flutter_swift_xcr_ads

import android.app.Activity
import android.os.Build
import com.bytedance.ads.convert.BDConvert
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** FlutterSwiftXcrAdsPlugin */
class FlutterSwiftXcrAdsPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  private lateinit var channel : MethodChannel
  private var activity: Activity? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_swift_xcr_ads")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else if(call.method == "initBDConvert") {
      // Passes the application context plus the activity itself; with no activity the elvis branch
      // answers with the error code "initBDConvert failed".
      activity?.let {
        BDConvert.init(it.applicationContext, it)
        result.success(null)
      } ?: result.error("initBDConvert failed", "Activity is null", null)
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  /**
   * The field is set again in onReattachedToActivityForConfigChanges, so an initBDConvert call in
   * between fails.
   */
  override fun onDetachedFromActivityForConfigChanges() {
    activity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivity() {
    activity = null
  }
}

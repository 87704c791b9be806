/*
 * Exposes Alipay payment to Flutter over the "ali_pay_kit" method channel. A "pay" call is
 * answered at once with a null result, while PayTask runs on a background thread against the
 * current Activity. Its result map, with the caller's orderNo added, is then sent back on the main
 * thread as an "onPayResp" channel call. The Activity reference follows the activity attach and
 * detach callbacks. The thread pool and main-thread handler exist only between engine attach and
 * detach.
 */
package com.calrero.pay.ali_pay_kit

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.alipay.sdk.app.PayTask

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** AliPayKitPlugin */
class AliPayKitPlugin: FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

  private lateinit var channel : MethodChannel
  private var applicationContext: Context? = null
  private var executorService: ExecutorService? = null
  private var handler: Handler? = null
  private var activity: Activity? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger,"ali_pay_kit")
    channel.setMethodCallHandler(this)
    applicationContext = flutterPluginBinding.applicationContext
    executorService = Executors.newCachedThreadPool()
    handler = Handler(Looper.getMainLooper())
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    if (call.method == "pay"){
      handlePayCall(call,result)
    }else{
      result.notImplemented()
    }
  }

  private fun handlePayCall(call: MethodCall, result: MethodChannel.Result) {
    val orderInfo = call.argument<String>("orderInfo")
    // Weak references keep the queued task from holding the Activity or channel alive. If either
    // is gone by the time it runs, the step is skipped.
    val currentActivityWeakReference  = WeakReference(activity)
    val channelWeakReference = WeakReference(channel)
    executorService?.submit{
      val acitvity = currentActivityWeakReference.get()
      // With no live or non-finishing Activity, the task ends and no "onPayResp" is ever sent.
      if (acitvity != null && !acitvity.isFinishing){
        val payTask = PayTask(acitvity)
        val payResult = payTask.payV2(orderInfo,true)
        // Copies the SDK's result map so orderNo can be added to it.
        val mutableResult = payResult.toMutableMap<String, Any?>()
        mutableResult["orderNo"] = call.argument<Any>("orderNo")
        // Channel calls must run on the platform thread, so the reply is posted to the main
        // looper.
        handler?.post{
          val channelRef = channelWeakReference.get()
          channelRef?.invokeMethod("onPayResp",mutableResult)
        }
      }
    }
    // Replies immediately. The real outcome arrives later through "onPayResp".
    result.success(null)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    applicationContext = null
    // Tasks already submitted still run, but once handler is null their replies are not posted.
    executorService?.shutdown()
    executorService = null
    handler = null
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivityForConfigChanges() {
    // Clears the Activity during a configuration change; onReattachedToActivityForConfigChanges
    // then sets the new one.
    onDetachedFromActivity()
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    onAttachedToActivity(binding)
  }

  override fun onDetachedFromActivity() {
    activity = null
  }
}

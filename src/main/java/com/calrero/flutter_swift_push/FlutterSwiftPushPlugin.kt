/*
 * Connects a Flutter method channel named "flutter_swift_push" to the native push layer in both
 * directions. Calls from Dart are routed by method name to private handlers that read arguments,
 * call PushInterfaceImpl, LPBadgeUtil, PushUtil or LPPushUtil, and reply with null, a boolean, a
 * cached value or a JSON string. The plugin also registers itself as the push listener of the
 * PushInterfaceImpl singleton, and token and message callbacks are posted to a main-looper Handler
 * before being sent to Dart with invokeMethod. onAttachedToEngine must run first, because it
 * creates the channel, context and handler that every other method relies on.
 */
package com.calrero.flutter_swift_push

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import androidx.core.app.NotificationManagerCompat

import com.getui.gtc.base.GtcProvider
import com.calrero.flutter_swift_push.bean.AppModel
import com.calrero.flutter_swift_push.bean.GetuiAppModel
import com.calrero.flutter_swift_push.bean.HonorAppModel
import com.calrero.flutter_swift_push.bean.HuaWeiAppModel
import com.calrero.flutter_swift_push.bean.MZAppModel
import com.calrero.flutter_swift_push.bean.MessageBean
import com.calrero.flutter_swift_push.bean.MiAppModel
import com.calrero.flutter_swift_push.bean.OppoAppModel
import com.calrero.flutter_swift_push.bean.PlatResult
import com.calrero.flutter_swift_push.bean.VivoAppModel
import com.calrero.flutter_swift_push.inner.PushInterfaceImpl
import com.calrero.flutter_swift_push.listener.IPushListener
import com.calrero.flutter_swift_push.listener.PlatStatus
import com.calrero.flutter_swift_push.listener.PushType
import com.calrero.flutter_swift_push.util.LPBadgeUtil
import com.calrero.flutter_swift_push.util.LPPushUtil
import com.calrero.flutter_swift_push.util.PushUtil

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import org.json.JSONObject

/**
 * One instance serves as both the Dart-facing call handler and the native push listener, so
 * replies and pushed events share the same channel.
 */
class FlutterSwiftPushPlugin: FlutterPlugin, MethodCallHandler, IPushListener {
  private lateinit var channel : MethodChannel

  /**
   * Stays null until attach; the handlers below pass it on without a null check, except
   * getAuthorizationStatus.
   */
  var context: Context? = null
    private set

  /**
   * Null before attach; because every post uses ?., events that arrive before attach are not
   * forwarded to Dart.
   */
  private var mHandler: Handler? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_swift_push")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
    mHandler = Handler(Looper.getMainLooper())
    // Registered last, so a listener callback can only reach this instance after the channel and
    // handler already exist.
    PushInterfaceImpl.getInstance().setPushListener(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    Log.d(TAG, "onMethodCall call.method ${call.method}")
    when (call.method) {
      "getPlatformVersion" ->
        result.success("Android ${android.os.Build.VERSION.RELEASE}")
      "registDeviceToken" ->
        registDeviceToken(call, result)
      "setBadge" ->
        setBadge(call, result)
      "openSysPush" ->
        openSysPush(call, result)
      "getAuthorizationStatus" ->
        getAuthorizationStatus(call, result)
      "getCachePushData" ->
        getCachePushData(call, result)
      "cleanCachePushData" ->
        cleanCachePushData(call, result)
      "getDeviceType" ->
        getDeviceType(call, result)
    }
  }

  private fun getDeviceType(call: MethodCall, result: Result) {
    // Each platform config arrives as a map under its own key; a missing key yields null, which is
    // passed straight to format().
    val getuiCfg = call.argument<Map<*, *>>("GetuiAppModel")
    val huawei = call.argument<Map<*, *>>("HuaWeiAppModel")
    val vivo = call.argument<Map<*, *>>("VivoAppModel")
    val oppo = call.argument<Map<*, *>>("OppoAppModel")
    val meizu = call.argument<Map<*, *>>("MZAppModel")
    val xiaomi = call.argument<Map<*, *>>("MiAppModel")
    val honor = call.argument<Map<*, *>>("HonorAppModel")

    Log.d(TAG, "getDeviceType getui $getuiCfg --- huawei $huawei --- vivo $vivo --- oppo $oppo " +
            "--- meizu $meizu --- xiaomi $xiaomi --- honor $honor")

    // The six vendor models go into the list in this fixed order, and the GetuiAppModel is passed
    // separately; the cast throws ClassCastException if format() returns another AppModel subtype.
    val platCfg = ArrayList<AppModel>()
    platCfg.add(HuaWeiAppModel().format(huawei))
    platCfg.add(VivoAppModel().format(vivo))
    platCfg.add(OppoAppModel().format(oppo))
    platCfg.add(MZAppModel().format(meizu))
    platCfg.add(MiAppModel().format(xiaomi))
    platCfg.add(HonorAppModel().format(honor))

    var kind = PushInterfaceImpl.getInstance()
            .getDeviceType(context, GetuiAppModel().format(getuiCfg) as GetuiAppModel, platCfg)

    // If getDeviceType returns 3, for example, Dart receives the string {"providerKind":3}.
    val jsonObject = JSONObject()
    jsonObject.put("providerKind", kind)

    result.success(jsonObject.toString())
  }

  private fun registDeviceToken(call: MethodCall, result: Result) {
    val regChannel = call.argument<String>("regChannel")
    val accChannel = call.argument<List<*>>("accChannel")

    Log.d(TAG, "registDeviceToken regChannel $regChannel --- accChannel $accChannel")

    // regChannel and accChannel are wrapped together in one PlatResult, and either may be null if
    // Dart left it out.
    PushInterfaceImpl.getInstance().loginPushPlatform(context, PlatResult(regChannel, accChannel))
    // Replies at once without waiting for a token; a token reaches Dart only through
    // onReceiveDeviceToken when the listener fires.
    result.success(null)
  }

  private fun setBadge(call: MethodCall, result: Result) {
    val badge = call.argument<Int>("badge")

    // A missing or null "badge" argument is sent as a count of 0.
    LPBadgeUtil.setBadgeCount(badge ?: 0, context)
    result.success(null)
  }

  private fun openSysPush(call: MethodCall, result: Result) {
    PushUtil.openNotification(context)
    result.success(null)
  }

  private fun getCachePushData(call: MethodCall, result: Result) {
    result.success(LPPushUtil.getCachePushData())
  }

  private fun cleanCachePushData(call: MethodCall, result: Result) {
    // The cache is cleared by storing an empty string, so getCachePushData afterwards returns that
    // string.
    LPPushUtil.setCachePushData("")
    result.success(true)
  }

  private fun getAuthorizationStatus(call: MethodCall, result: Result) {
    // Stays 1 unless the context is set and notifications are enabled, in which case it becomes 2;
    // before attach the reply is always {"authorizationStatus":1}.
    var status = 1

    context?.let {
      if (NotificationManagerCompat.from(it).areNotificationsEnabled()) {
        status = 2
      }
    }

    val jsonObject = JSONObject()
    jsonObject.put("authorizationStatus", status)

    Log.d(TAG, "getAuthorizationStatus areNotificationsEnabled $status")
    result.success(jsonObject.toString())
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the call handler is cleared; the context, the Handler and the push listener
    // registration stay as they are.
    channel.setMethodCallHandler(null)
  }

  override fun onPushMessageReceive(data: MessageBean?, pushType: PushType?, platStatus: PlatStatus) {
    when (pushType) {
      PushType.CMD -> {
        // 透传消息
        Log.d(TAG, "onPushMessageReceive CMD")

        // Only CMD messages from PlatStatus.GETTUI go to onReceiveGETUICMDPush; CMD messages from
        // every other platform go to onReceiveForegroundPush.
        if (platStatus == PlatStatus.GETTUI) {
          receiveGETUICMDPush(data)
        } else {
          receiveForegroundPush(data)
        }
      }

      PushType.NOTIFIY -> {
        // 静默通知消息
        Log.d(TAG, "onPushMessageReceive NOTIFIY")
        receiveSilencePush(data)
      }

      PushType.CLICK -> {
        // 点击通知
        Log.d(TAG, "onPushMessageReceive CLICK")
        openPush(data)
      }

      else -> {
        // A null pushType also falls through to this branch, because the when runs on a nullable
        // value.
        Log.d(TAG, "other type")
      }
    }
  }

  override fun onPushTokenReceive(token: String?, status: PlatStatus?) {
    Log.d(TAG, "onPushTokenReceive token $token --- status ${status?.value}")
    // When status is null, null is passed on as providerKind.
    notifyPushTokenReceive(token, status?.value)
  }

  override fun isOnline(online: Boolean) {

  }

  override fun onPushToggle(toggle: Boolean) {

  }

  private fun notifyPushTokenReceive(token: String?, status: Int?) {
    val jsonObject = JSONObject()
    // result is true only for a non-null, non-empty token, so "" gives false. On Android, put with
    // a null value removes the key, which means a null token or status leaves that field out of
    // the JSON.
    jsonObject.put("result", !TextUtils.isEmpty(token))
    jsonObject.put("deviceToken", token)
    jsonObject.put("providerKind", status)
    jsonObject.put("message", "")

    // invokeMethod has to run on the platform main thread, so the call is posted to the main
    // looper whatever thread the callback arrived on.
    mHandler?.post {
      channel.invokeMethod("onReceiveDeviceToken", jsonObject.toString());
    }
  }

  private fun receiveGETUICMDPush(data: MessageBean?) {
    Log.d(TAG, "receiveGETUICMDPush data ${data?.payload}")

    mHandler?.post {
      // The raw payload is forwarded as is and may be null when data or its payload is null.
      channel.invokeMethod("onReceiveGETUICMDPush", data?.payload);
    }
  }

  private fun receiveForegroundPush(data: MessageBean?) {
    Log.d(TAG, "receiveForegroundPush data ${data?.payload}")

    mHandler?.post {
      channel.invokeMethod("onReceiveForegroundPush", data?.payload);
    }
  }

  private fun receiveSilencePush(data: MessageBean?) {
    Log.d(TAG, "receiveSilencePush data ${data?.payload}")

    mHandler?.post {
      channel.invokeMethod("onReceiveSilencePush", data?.payload);
    }
  }

  private fun openPush(data: MessageBean?) {
    Log.d(TAG, "openPush data ${data?.payload}")

    mHandler?.post {
      channel.invokeMethod("onOpenPush", data?.payload);
    }
  }

  companion object {
    private const val TAG = "FlutterSwiftPushPlugin"

    /**
     * Can be called without a plugin instance. Only Exception is caught and logged, so a failed
     * init does not stop the caller, while an Error still propagates.
     */
    fun lazyInitCrypt() {
      // 初始化个推 GTC 加密组件，失败时只记录日志
      try {
        GtcProvider.lazyInitCrypt()
      } catch (e: Exception) {
        Log.e(TAG, "Crypt initialization failed: ${e.message}")
      }
    }
  }
}

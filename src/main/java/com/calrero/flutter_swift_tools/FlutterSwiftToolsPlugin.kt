/*
 * Bridges the Flutter method channel "flutter_swift_tools" to Android device helpers.
 * onAttachedToEngine keeps the application context and routes every incoming call through
 * onMethodCall, which dispatches on the method name to a private handler. Each handler reads named
 * arguments, calls a helper, and answers through Result, usually turning exceptions into error
 * "-1", false or "". The OAID is cached in the plugin instance after the first non-empty lookup.
 * Upgrade and closeApp need an Activity that the host must register first through the companion's
 * bindActivity.
 */
package com.calrero.flutter_swift_tools

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.Settings
import android.util.Log

import com.calrero.flutter_swift_tools.upgrade.UpgradeUtils
import com.calrero.flutter_swift_tools.utils.AlbumUtils
import com.calrero.flutter_swift_tools.utils.CalendarUtils
import com.calrero.flutter_swift_tools.utils.ChannelUtils
import com.calrero.flutter_swift_tools.utils.DesUtils
import com.calrero.flutter_swift_tools.utils.LPOAIDManager
import com.calrero.flutter_swift_tools.utils.MapUtils
import com.calrero.flutter_swift_tools.utils.SettingUtils

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.net.URLEncoder

import kotlin.jvm.JvmStatic

/** FlutterSwiftToolsPlugin */
class FlutterSwiftToolsPlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  /**
   * Application context from the engine binding; it stays null until attach, and handlers that use
   * it then reply null or false.
   */
  private var context: Context? = null

  /**
   * An empty string means not fetched yet, so a lookup that yields null is retried on the next
   * call.
   */
  private var mOAID = ""

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // The channel name must match the one used on the Dart side, or no calls arrive.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_swift_tools")
    context = flutterPluginBinding.applicationContext
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
      when(call.method){
          "getAndroidID" -> {
              // Replies null when no context is attached, instead of an error.
              result.success(context?.let { getAndroidId(it) })
          }
          "androidAppUpgrade" -> {
              try {
                  // If no Activity is bound, appUpgrade only logs and returns, so Flutter still
                  // receives success(null).
                  appUpgrade(call)
                  result.success(null)
              } catch (e: Exception) {
                  result.error("-1", e.message, null)
              }
          }
          "getAndroidChannel" -> {
              getAndroidChannel(result)
          }
          "decryptDataWithDes" -> {
              decryptData(call, result)
          }
          "encryptDataWithDes" -> {
              encryptData(call, result)
          }
          "addCalendar" -> {
              addCalendar(call, result)
          }
          "openMapApp" -> {
              openMapApp(call, result)
          }
          "closeApp" -> {
              closeApp()
              result.success(true)
          }
          "getOAID" -> {

              // A cached value answers at once without asking LPOAIDManager again.
              if(mOAID.isNotEmpty()){
                  result.success(mOAID)
              }else{
                  LPOAIDManager().getOAID(context,object:LPOAIDManager.AppIdsUpdater{
                      override fun onGetOAID(oaid: String?) {
                          // Null is stored as "", so a later call queries again instead of caching
                          // a missing value.
                          mOAID = oaid ?: ""
                          // The reply happens inside an asynchronous callback, so any failure
                          // while sending it is swallowed here rather than escaping into the
                          // helper's thread.
                          try {
                              result.success(mOAID)
                          }catch (e:java.lang.Exception){}
                      }
                  })
              }


          }
          "isInstalledApp" -> {
              isInstalledApp(call, result)
          }
          "openSettings" -> {
              openSetting(call, result)
          }
          "uriEncode" -> {
              uriEncode(call, result)
          }
          "uriDecode" -> {
              uriDecode(call, result)
          }
          "saveImageToAlbum" -> {
              val imageBytes = call.argument<ByteArray>("imageBytes")
              val quality = call.argument<Int>("quality")
              val name = call.argument<String>("name")

              // A missing byte array becomes an empty one of length 0, which BitmapFactory cannot
              // decode, so the bitmap passed on may be null.
              val bitmap = BitmapFactory.decodeByteArray(imageBytes ?: byteArrayOf(), 0, imageBytes?.size ?: 0)

              result.success(AlbumUtils.saveImageToGallery(context, bitmap, quality, name))
          }
          "initAppConfig" -> {
              initAppConfig(call,result)
          }
      }
  }

    private fun uriEncode(call: MethodCall, result: Result) {

        try{
            val str = call.argument<String>("url")!!

            // URLEncoder applies form encoding, for example "a b&c" becomes "a+b%26c", and parsing
            // then printing the Uri gives that same string back.
            val encode = Uri.parse(URLEncoder.encode(str,"utf-8"))

            result.success(encode.toString())
        }catch (e:Exception){
            result.error("-1",e.message,null)
        }
    }

    private fun uriDecode(call: MethodCall, result: Result) {

        try{
            val str = call.argument<String>("url")!!

            // Reverses form encoding, so "a+b%26c" becomes "a b&c"; a malformed escape such as
            // "%zz" makes URLDecoder throw, which is reported as error "-1".
            val encode = Uri.parse(URLDecoder.decode(str,"utf-8"))

            result.success(encode.toString())
        }catch (e:Exception){
            result.error("-1",e.message,null)
        }
    }

    private fun openSetting(call: MethodCall, result: Result) {
        try {

            SettingUtils.openSettingActivity(context)
            result.success(true)
        }catch (e:java.lang.Exception){
            result.error("-1",e.message,null)
        }
    }

    private fun initAppConfig(call: MethodCall, result: Result) {
        try {

            val appName = call.argument<String>("appName")!!
            println("initAppConfig ---->> appName: $appName")
            // Stored in the AppConfig singleton, so every later reader in this process sees the
            // new name.
            AppConfig.appName = appName

            result.success(null)
        }catch (e:java.lang.Exception){

        }
    }

    private fun encryptData(call: MethodCall, result: Result) {
        try{
            val data = call.argument<String>("data")!!
            val key = call.argument<String>("key")!!
            // A missing data or key argument fails the !! check and is reported as error "-1".
            result.success(DesUtils.encryptToHex(data,key))
        }catch (e:java.lang.Exception){
            result.error("-1",e.message,null)
        }
    }

    private fun decryptData(call: MethodCall, result: Result) {
        try{
            val data = call.argument<String>("data")!!
            val key = call.argument<String>("key")!!
            result.success(DesUtils.decryptFromHex(data,key))
        }catch (e:java.lang.Exception){
            result.error("-1",e.message,null)
        }
    }

    private fun getAndroidChannel(result: Result) {
        try {
            result.success(ChannelUtils.getChannelCode(context))
        }catch (e:java.lang.Exception){
            // A channel lookup failure is answered with an empty string, so Dart never sees an
            // error here.
            result.success("")
        }
    }

    private fun appUpgrade(call: MethodCall) {
        // The Activity is held weakly, so it may be gone even after bindActivity was called.
        if(FlutterSwiftToolsPlugin.getActivity() == null){
            Log.e("FlutterSwiftToolsPlugin", "onUpgrade err, FlutterSwiftToolsPlugin.getActivity is null")
            return
        }
        // A missing apkUrl throws here, and onMethodCall turns that into error "-1".
        val apkUrl = call.argument<String>("apkUrl")!!

        UpgradeUtils.upgrade(FlutterSwiftToolsPlugin.getActivity()!!, apkUrl)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Detaching the handler stops further calls from reaching this instance.
    channel.setMethodCallHandler(null)
  }


    companion object {
        /**
         * A weak reference, so registering the Activity does not keep it alive after it is
         * destroyed.
         */
        private var activityWeakRef: WeakReference<Activity>? = null

        @JvmStatic
        fun bindActivity(activity: Activity) {
            activityWeakRef = WeakReference(activity);
        }

        /**
         * Returns null if nothing was bound or the bound Activity has been garbage collected.
         */
        @JvmStatic
        fun getActivity(): Activity? {
            return activityWeakRef?.get()
        }

        /**
         * Exposes the same lookup as a property whose Java getter is named activity().
         */
        val activity: Activity? @JvmName("activity") get() = getActivity()
    }

    /// 打开地图App
    private fun openMapApp(call: MethodCall, result: Result) {
        try {
            // Missing coordinates fall back to 0.0 and a missing mapType to 0, so the helper
            // always receives non-null values.
            val latitude = call.argument<Double>("latitude") ?: 0.0
            val longitude = call.argument<Double>("longitude") ?: 0.0
            val storeName = call.argument<String>("storeName") ?: ""
            val mapType = call.argument<Int>("mapType") ?: 0
            
            MapUtils.openMapApp(context, latitude, longitude, storeName, mapType)
            result.success(true)
        } catch (e: Exception) {
            // Failures are reported as false, not as an error, so Dart can branch on the boolean.
            result.success(false)
        }
    }

    /// 返回桌面（将App退到后台）
    private fun closeApp() {
        try {
            // Does nothing when no live Activity is bound; the caller still replies true.
            activityWeakRef?.get()?.let { activity ->
                if (!activity.isFinishing && !activity.isDestroyed) {
                    // Launching the home screen sends the app to the background without finishing
                    // the Activity.
                    val intent = Intent(Intent.ACTION_MAIN).apply {
                        addCategory(Intent.CATEGORY_HOME)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                    }
                    activity.startActivity(intent)
                }
            }
        } catch (e: Exception) {
            // 返回桌面失败
        }
    }

    private fun addCalendar(call: MethodCall, result: Result) {
        try {
            val title = call.argument<String>("title")
            val content = call.argument<String>("content")
            val startTime = call.argument<Long>("startTime")
            val endTime = call.argument<Long>("endTime")
            
            val resultValue = CalendarUtils.addCalendarEvent(context, title, content, startTime, endTime)
            result.success(resultValue)
        } catch (e: Exception) {
            result.error("-1", e.message, null)
        }
    }

    private fun isInstalledApp(call: MethodCall, result: Result) {
        try {
            val packageName = call.argument<String>("packageName")
            
            // A missing package name or an unattached context counts as not installed.
            if (packageName == null || context == null) {
                result.success(false)
                return
            }
            
            val pm = context!!.packageManager
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // and that is the only signal used to return false.
                pm.getPackageInfo(packageName, 0)
                result.success(true)
            } catch (e: PackageManager.NameNotFoundException) {
                result.success(false)
            }
        } catch (e: Exception) {
            result.success(false)
        }
    }

    /**
     * Reads the ANDROID_ID value from the secure settings table through the given context's
     * content resolver.
     */
    private fun getAndroidId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }


}

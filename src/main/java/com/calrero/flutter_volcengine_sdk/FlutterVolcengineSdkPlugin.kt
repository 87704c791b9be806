/*
 * Connects the Flutter channel "flutter_volcengine_sdk" to crash monitoring and performance
 * tracing. The host should call initApplicationContext before start, because startApmInsight
 * initializes ApmInsight with that stored Application. start builds the MonitorCrash config and
 * then the ApmInsight config from the same appID, appToken and channelCode. setDeviceID and
 * setUserID only store values that the crash config reads back through its dynamic params.
 * reportCustomErr acts only after start has set mMonitorCrash, and the launch-span calls forward
 * to LaunchTrace.
 */
package com.calrero.flutter_volcengine_sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import com.apm.insight.CrashType
import com.apm.insight.ICrashCallback
import com.apm.insight.MonitorCrash
import com.apm.insight.Npth
import com.bytedance.apm.insight.ApmInsight
import com.bytedance.apm.insight.ApmInsightInitConfig
import com.bytedance.apm.trace.LaunchTrace
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.lang.ref.WeakReference

open class FlutterVolcengineSdkPlugin : FlutterPlugin, MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel

    private var context: Context? = null
    /**
     * Read on demand by the IDynamicParams callbacks in start, which return whatever is stored
     * when they are asked, so values set after start are still returned.
     */
    private var deviceID: String? = null
    private var userID: String? = null

    var mMonitorCrash: MonitorCrash? = null

    companion object {
        /**
         * Companion state is shared by every plugin instance; the activity is held weakly, so
         * getActivity returns null once it is collected.
         */
        private var activityWeakRef: WeakReference<Activity>? = null
        /**
         * A strong static reference, kept for as long as the class is loaded.
         */
        private var application: Application? = null

        @JvmStatic
        fun bindActivity(activity: Activity) {
            activityWeakRef = WeakReference(activity)
        }

        @JvmStatic
        fun getActivity(): Activity? {
            return activityWeakRef?.get()
        }

        @JvmStatic
        fun initApplicationContext(appContext: Application) {
            application = appContext
        }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_volcengine_sdk")
        context = flutterPluginBinding.applicationContext
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Unknown method names match no branch and do nothing.
        when (call.method) {
            "start" -> start(call, result)
            "setDeviceID" -> setDeviceID(call.argument("deviceID")!!)
            "setUserID" -> setUserID(call.argument("userID")!!)

            "reportCustomErr" -> reportCustomErr(call, result)

            "startLaunchSpan" -> startLaunchSpan(call.arguments as String)
            "endLaunchSpan" -> endLaunchSpan(call.arguments as String)
            "finishLaunchTrace" -> finishLaunchTrace()
        }
        // Every call that gets here replies with an empty string, including unknown methods and a
        // start that returned early or failed; a missing deviceID or userID argument throws at !!
        // and never reaches this reply.
        result.success("");
    }

    private fun start(call: MethodCall, result: Result) {

        // customLaunchEnd runs before the arguments are checked, so the launch end is marked even
        // when start returns early.
        try {
            //结束启动加载过程
            LaunchTrace.customLaunchEnd(true);
            val arguments = call.arguments as Map<String, String>
          //打开调试模式
            Npth.getConfigManager().setDebugMode(true);
            val channelCode = arguments["channelCode"]
            val aid = arguments["appID"]
            val token = arguments["appToken"]

            // Any missing key aborts start with mMonitorCrash still null, so reportCustomErr then
            // does nothing.
            if (channelCode == null || aid == null || token == null) {
                return
            }


            val build = MonitorCrash.Config.app(aid)
                .token(token)
                .channel(channelCode)
                .fixPageView(true)
                .dynamicParams(object : MonitorCrash.Config.IDynamicParams {
                    override fun getDid(): String? {
                        return deviceID
                    }

                    override fun getUserId(): String? {
                        return userID
                    }

                }).build()
            // With a null context, no MonitorCrash is created, yet startApmInsight below still
            // runs.
            context?.let {
                mMonitorCrash = MonitorCrash.init(it, build)

                mMonitorCrash?.registerCrashCallback(object : ICrashCallback {
                    override fun onCrash(
                        crashType: CrashType,
                        throwable: String?,
                        currentThread: Thread?
                    ) {

                    }
                }, CrashType.ALL)
            }

            startApmInsight(aid, token, channelCode)
        } catch (e: Exception) {
            // Exceptions from either setup are printed and swallowed, and the caller still gets
            // the empty success reply.
            e.printStackTrace()
        }
    }

    private fun startApmInsight(aid: String, token: String, channelCode: String) {

        // application is null here if initApplicationContext was never called.
        ApmInsight.getInstance().init(application)
        val builder: ApmInsightInitConfig.Builder = ApmInsightInitConfig.builder()
        builder.aid(aid) //设置上报的appId
        builder.token(token) //设置在平台生成的apptoken
        builder.blockDetect(true) //开启卡顿检测
        builder.seriousBlockDetect(true) //开启严重卡顿检测
        builder.fpsMonitor(true) //开启FPS监控
        builder.enableHybridMonitor(true) //开启H5接入
        builder.memoryMonitor(true) //开启内存监控
        builder.batteryMonitor(true) //开启电池监控
        builder.cpuMonitor(true) //开启cpu监控
        builder.diskMonitor(true) //开启硬盘监控
        builder.trafficMonitor(true) //开启流量监控
        builder.operateMonitor(true) //开启操作监控
        builder.startMonitor(true) //开启启动耗时监控
        builder.pageMonitor(true) //可选，开启页面切换监控
        builder.netMonitor(true)

        // Debug mode is on for both SDKs, matching setDebugMode in start.
        builder.debugMode(true)
        builder.channel(channelCode)
        builder.enableLogRecovery(true)
        builder.enableAPMPlusLocalLog(true)

        ApmInsight.getInstance().start(builder.build())
    }

    private fun setUserID(userID: String) {
        this.userID = userID
    }

    private fun setDeviceID(deviceID: String) {
        this.deviceID = deviceID
    }

    private fun reportCustomErr(call: MethodCall, result: Result) {
        try {
            if (mMonitorCrash == null) {
                return
            }

            // Each argument may be null and is passed to reportCustomErr as received.
            val message = call.argument<String>("message")
            val logType = call.argument<String>("type")
            val stackTrace = call.argument<String>("stackTrace")


            // The Dart stack text becomes the Throwable's message; the Throwable's own Java stack
            // points at this method, not at the Dart code.
            val throwable = Throwable(stackTrace)
            mMonitorCrash?.reportCustomErr(message, logType, throwable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    private fun finishLaunchTrace() {
        LaunchTrace.reportLaunchEnd()
    }

    /**
     * Spans are paired by the name string from Dart; the arguments must be a plain String, or the
     * cast in onMethodCall throws.
     */
    private fun startLaunchSpan(launch: String) {
        LaunchTrace.startSpan(launch)
    }
    private fun endLaunchSpan(launch: String) {
        LaunchTrace.endSpan(launch)
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        // Only unregisters the handler; nothing here stops MonitorCrash or ApmInsight.
        channel.setMethodCallHandler(null)
    }
}

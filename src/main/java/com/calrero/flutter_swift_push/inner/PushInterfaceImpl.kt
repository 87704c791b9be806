/*
 * Registers the app with one vendor push service or with the Getui fallback, and reports the
 * resulting tokens, online state and messages to a single IPushListener. getDeviceType must run
 * first: it stores the configured models and the application context, initialises the Heytap and
 * Honor clients, and picks the primary model and platform type. loginPushPlatform then uses that
 * choice, together with the server's PlatResult, to start registration through handlerRequest and
 * to register the extra channels named in accChannel. Asynchronous SDK callbacks route back
 * through handPushToken, handOnline and handMessage, and shared state such as currentPlat is
 * updated on the singleton instance.
 */
package com.calrero.flutter_swift_push.inner

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Process
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.hihonor.push.sdk.HonorPushCallback
import com.hihonor.push.sdk.HonorPushClient
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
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
import com.calrero.flutter_swift_push.listener.IPushListener
import com.calrero.flutter_swift_push.listener.PlatStatus
import com.calrero.flutter_swift_push.listener.PlatTypeEnum
import com.calrero.flutter_swift_push.listener.PushType
import com.calrero.flutter_swift_push.service.GeTuiIntentService
import com.calrero.flutter_swift_push.util.LogUtil
import com.calrero.flutter_swift_push.util.MD5Util
import com.calrero.flutter_swift_push.util.PushUtil
import com.calrero.flutter_swift_push.util.Rom
import com.meizu.cloud.pushsdk.PushManager
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.vivo.push.util.VivoPushException
import com.xiaomi.mipush.sdk.MiPushClient
import kotlin.LazyThreadSafetyMode

class PushInterfaceImpl : PushInterface() {

    /**
     * Lazily created process-wide singleton, built under a lock on first access; getInstance
     * exposes the same object to Java callers as a static method.
     */
    companion object {
        @get:JvmName("instance")
        val instance: PushInterfaceImpl by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PushInterfaceImpl()
        }

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * Model registered as an extra channel (the unregister=true path in handlerRequest) instead of
     * as the primary token source.
     */
    var currentAccModel: AppModel? = null

    /**
     * Platform type whose registration is in progress; handlerRequest sets it to the requested
     * type, and the token callbacks reset it to -1 once a token arrives.
     */
    @get:Synchronized
    @set:Synchronized
    var currentPlat: Int? = null

    @Synchronized
    fun setCurrentPlat(plat: Int) {
        currentPlat = plat
    }

    /**
     * Getui configuration from getDeviceType, kept as the fallback whenever vendor registration is
     * skipped or fails.
     */
    var gettuiModel: GetuiAppModel? = null
    private var iPushListener: IPushListener? = null
    private var mContext: Context? = null
    private var mTempModel: AppModel? = null

    /**
     * Set from the unregister argument while a Vivo model is being registered; read through
     * isUnregisterForVivo.
     */
    @get:Synchronized
    @set:Synchronized
    var unregisterForVivo = false

    fun isUnregisterForVivo() = unregisterForVivo

    private var currentToken: String? = null
    /**
     * Configured vendor models; getDeviceType replaces this list and both getAppModel overloads
     * search it in list order.
     */
    private var appModel: List<AppModel> = mutableListOf()

    /**
     * Platform type chosen by the last getDeviceType call; it stays GE_TUI until then.
     */
    private var currentType = PlatTypeEnum().GE_TUI
    override fun getDeviceType(
        context: Context?,
        getuiAppModel: GetuiAppModel?,
        appModel: List<AppModel>
    ): Int {
        // Stored before the model lookup below because getAppModel(context, ...) iterates this
        // list.
        this.appModel = appModel

        gettuiModel = getuiAppModel

        // A missing Getui model aborts setup, because every fallback path registers with it.
        if (invaildPlatform(getuiAppModel)) {
            throw Exception()
        }


        // Written on the singleton so addChannel and handMessage can reach a context later; the
        // application context is kept rather than the caller's.
        instance.mContext = context?.applicationContext

        HeytapPushManager.init(context, LogUtil.isDebug())



        if (HonorPushClient.getInstance().checkSupportHonorPush(context)) {
            HonorPushClient.getInstance().init(context, false)
        }

        // Example: a Huawei model is selected but Rom.getHuaWeiApiLevel() returns 9, so the type
        // stays GE_TUI while mTempModel still holds the Huawei model.
        val tempModel = getAppModel(context, getuiAppModel)
        mTempModel = tempModel
        var type = PlatTypeEnum().GE_TUI
        if (tempModel is HuaWeiAppModel) {
            type = if (Rom.getHuaWeiApiLevel() >= 10) {
                PlatTypeEnum().HUA_WEI
            } else {
                PlatTypeEnum().GE_TUI
            }
        } else if (tempModel is MiAppModel) {
            type = PlatTypeEnum().XIAO_MI
        } else if (tempModel is OppoAppModel) {
            type = PlatTypeEnum().OPPO
        } else if (tempModel is MZAppModel) {
            type = PlatTypeEnum().MEI_ZU
        } else if (tempModel is VivoAppModel) {
            type = PlatTypeEnum().VIVO
        } else if (tempModel is HonorAppModel) {
            type = PlatTypeEnum().HONOR
        }

        // Cached for loginPushPlatform, which reads currentType instead of taking a type argument.
        currentType = type
        return type
    }

    override fun loginPushPlatform(context: Context?, platResult: PlatResult) {
        LogUtil.showLog("loginPushPlatform platResult.regChannel " + platResult.regChannel)
        try {
            // If Getui is chosen, extra channels are handled with a null primary model, so no Oppo
            // or Vivo entry in accChannel is skipped as a duplicate.
            if (handlerGeTui(context, platResult, currentType)) {
                gettuiModel?.let {
                    if (context != null) {
                        handlerRequest(it, context, PlatTypeEnum().GE_TUI)
                    }
                }
                context?.let { handlerAccChannel(it, platResult, null) }
            } else {
                mTempModel?.let {
                    if (context != null) {
                        handlerRequest(it, context, currentType)
                    }
                }
                context?.let { handlerAccChannel(it, platResult, mTempModel) }

            }
        } catch (e: Exception) {
            // Fallback after any failure: Huawei, Honor, Xiaomi and Meizu types retry their own
            // vendor model, and every other type goes to Getui; errors from this second attempt
            // are discarded.
            try {
                if (currentType == PlatTypeEnum().HUA_WEI || currentType == PlatTypeEnum().HONOR || currentType == PlatTypeEnum().XIAO_MI || currentType == PlatTypeEnum().MEI_ZU) {
                    mTempModel?.let {
                        if (context != null) {
                            handlerRequest(it, context, currentType)
                        }
                    }
                } else {
                    gettuiModel?.let {
                        if (context != null) {
                            handlerRequest(it, context, PlatTypeEnum().GE_TUI)
                        }
                    }
                }
            } catch (e1: Exception) {

            }
        }
    }

    override fun setPushListener(iPushListener: IPushListener?) {
        this.iPushListener = iPushListener
    }

    override fun getPushToken(): String? {
        return this.currentToken
    }

    /**
     * Needs mContext from getDeviceType, otherwise it throws NullPointerException; below API 26
     * nothing happens.
     */
    override fun addChannel(channelName: String, channelId: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val manager = instance.mContext?.getSystemService(Context.NOTIFICATION_SERVICE)
                ?: throw NullPointerException("null cannot be cast to non-null type android.app.NotificationManager")
            val channel =
                (manager as android.app.NotificationManager).getNotificationChannel(channelId)
            // A channel that already exists with this id is left as it is, so name and importance
            // are only applied on first creation.
            if (channel == null) {
                val channels =
                    NotificationChannel(channelId, channelName, importance)
                channels.setShowBadge(true)
                channels.lightColor = Color.RED
                channels.enableLights(true)
                manager.createNotificationChannel(channels)
            }
        }
    }

    /**
     * Same as the two-argument version, but it also creates the group when the current group list
     * has no equal entry and attaches the new channel to groupId.
     */
    override fun addChannel(
        groupName: String,
        groupId: String,
        channelName: String,
        channelId: String
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val manager = instance.mContext?.getSystemService(Context.NOTIFICATION_SERVICE)
                ?: throw NullPointerException("null cannot be cast to non-null type android.app.NotificationManager")

            val notificationChannelGroups =
                (manager as android.app.NotificationManager).notificationChannelGroups
            val group = NotificationChannelGroup(groupId, groupName)
            if (!notificationChannelGroups.contains(group)) {
                manager.createNotificationChannelGroup(group)
            }
            val channel = manager.getNotificationChannel(channelId)
            if (channel == null) {
                val channels =
                    NotificationChannel(channelId, channelName, importance)
                channels.setShowBadge(true)
                channels.group = groupId
                channels.lightColor = Color.RED
                channels.enableLights(true)
                manager.createNotificationChannel(channels)
            }
        }
    }

    /**
     * 返回 -1 表示无历史 token，0 表示未变化，1 表示已变化
     */
    fun handPushToken(token: String, platStatus: PlatStatus): Int {
        // Previously saved hash for this platform; the raw token is never persisted here, only its
        // MD5.
        val historyToken = PushUtil.getPushToken(platStatus.value)
        var isChane = if (TextUtils.isEmpty(historyToken)) -1 else 0
        val md5Token = MD5Util().calculateStringMD5(token)
        // Example: a stored hash that differs from the new token's hash yields 1, an identical
        // hash stays 0, and no stored value keeps -1.
        if (isChane == 0 && !TextUtils.equals(historyToken, md5Token)) {
            isChane = 1
        }

        // The hash is rewritten on every call, even when unchanged, so the next comparison is
        // against this token.
        PushUtil.setPushToken(platStatus.value, md5Token)

        if (LogUtil.isDebug())
            LogUtil.showLog("pushToken = $token  ------  platStatus = $platStatus")
        // The raw token, not the hash, is what getPushToken returns and what the listener
        // receives.
        this.currentToken = token
        iPushListener?.onPushTokenReceive(token, platStatus)
        return isChane
    }

    /**
     * Forwards the online flag to the listener; in this class it is reached only from the Oppo
     * status callbacks, and only with true.
     */
    fun handOnline(online: Boolean) {
        if (LogUtil.isDebug())
            LogUtil.showLog("online = $online")
        iPushListener?.isOnline(online)
    }

    /**
     * Only clears the flag; the context argument is not used.
     */
    fun unreigsterForVivo(context: Context?) {
        unregisterForVivo = false
    }

    /**
     * Chooses the primary model for the platform reported by PushUtil.getTuiPlat: the Getui model
     * if it matches, otherwise the first list entry that matches, otherwise the last list entry of
     * Getui type, otherwise the given Getui model.
     */
    private fun getAppModel(context: Context?, getuiAppModel: GetuiAppModel?): AppModel? {
        val plat = PushUtil.getTuiPlat(context)
        if (getuiAppModel != null) {
            if (getuiAppModel.isCurrentPlatform(plat)) {
                return getuiAppModel
            }
        }
        var hasGTModel: AppModel? = getuiAppModel
        appModel.forEach {
            if (it.isCurrentPlatform(plat)) {
                return it
            }
            if (it.isCurrentPlatform(PlatStatus.GETTUI)) {
                hasGTModel = it
            }
        }
        return hasGTModel
    }


    fun handMessage(data: MessageBean, pushType: PushType, platStatus: PlatStatus) {
        if (LogUtil.isDebug()) {
            LogUtil.showLog(
                "push msg = $data  ------  pushType = $pushType " +
                        " platStatus = $platStatus"
            )
        }

        // A click clears every notification this app is showing before the message is forwarded.
        if (pushType == PushType.CLICK) {
            instance.mContext?.let { NotificationManagerCompat.from(it).cancelAll() }
        }

        iPushListener?.onPushMessageReceive(data, pushType, platStatus)
    }

    /**
     * Decides whether Getui is the registration target. With an empty regChannel, Getui is used
     * for every type except Huawei, Honor, Xiaomi and Meizu. Example: type OPPO with an empty
     * regChannel gives true. A non-empty regChannel selects Getui only when it equals the GETTUI
     * status value as text.
     */
    fun handlerGeTui(context: Context?, result: PlatResult, type: Int): Boolean {
        if (TextUtils.isEmpty(result.regChannel)) {
            return (type != PlatTypeEnum().HUA_WEI && type != PlatTypeEnum().HONOR && type != PlatTypeEnum().XIAO_MI && type != PlatTypeEnum().MEI_ZU)
        }
        return PlatStatus.GETTUI.value.toString() == result.regChannel
    }

    /**
     * Marks the requested type as in progress before starting a primary (non-extra) registration.
     */
    private fun handlerRequest(tempModel: AppModel, context: Context, type: Int) {
        instance.currentPlat = type
        handlerRequest(tempModel, context, false)
    }

    /**
     * Dispatches on the model's platform; when unregister is true, the model is recorded in
     * currentAccModel where supported, instead of reporting its token.
     */
    private fun handlerRequest(tempModel: AppModel?, context: Context, unregister: Boolean) {
        LogUtil.showLog("handlerRequest  tempModel?.isCurrentPlatform(PlatStatus.MI) = ${
            tempModel?.isCurrentPlatform(
                PlatStatus.MI
            )
        }}")
        if (tempModel?.isCurrentPlatform(PlatStatus.HUAWEI) == true) {
            // The app id is written into the metadata before the token request, which runs through
            // PushUtil.runAsync; getTokenAsyn calls the blocking HmsInstanceId.getToken.
            val model = tempModel as HuaWeiAppModel?
            PushUtil.putMetaDataValue(context, PushUtil.HUAWEIPUSHID, model!!.appId)

            PushUtil.runAsync() { model.appId?.let { getTokenAsyn(context, it, "HCM") } }
        } else if (tempModel?.isCurrentPlatform(PlatStatus.HONOR) == true) {
            val model = tempModel as HonorAppModel?
            if (HonorPushClient.getInstance().checkSupportHonorPush(context)) {
                HonorPushClient.getInstance()
                    .getPushToken(object : HonorPushCallback<String> {
                        override fun onSuccess(pushToken: String?) {
                            // Registration is complete once a token is delivered; a null token is
                            // reported as an empty string, and failures are ignored.
                            instance.currentPlat = -1
                            handPushToken(pushToken ?: "", PlatStatus.HONOR)
                        }

                        override fun onFailure(errorCode: Int, errorString: String) {}
                    })
            }
        } else if (tempModel?.isCurrentPlatform(PlatStatus.MI) == true) {
            val model = tempModel as MiAppModel?
            if (!TextUtils.isEmpty(model!!.appId) && !TextUtils.isEmpty(model.appKey)) {
                if (shouldInit(context)) {
                    MiPushClient.registerPush(
                        context.applicationContext,
                        model.appId, model.appKey
                    )
                }
            }
        } else if (tempModel?.isCurrentPlatform(PlatStatus.OPPO) == true) {
            val model = tempModel as OppoAppModel?
            try {
                HeytapPushManager.register(
                    context, model!!.appKey, model.appSecret,
                    object : ICallBackResultService {
                        override fun onRegister(code: Int, s: String) {
                            instance.currentPlat = -1
                            // Code 0 is success. Any other code falls back to Getui registration,
                            // which also sets currentPlat to GE_TUI.
                            if (code == 0) {
                                if (unregister) {
                                    instance.currentAccModel = model
                                } else {
                                    handPushToken(s, PlatStatus.OPPO)
                                }
                            } else {
                                try {
                                    gettuiModel?.let { handlerRequest(it, context, PlatTypeEnum().GE_TUI) }
                                } catch (e:Exception){

                                }
                            }
                        }

                        override fun onUnRegister(i: Int) {

                        }

                        override fun onGetPushStatus(code: Int, status: Int) {
                            // Both status callbacks report online only for code 0 with status 0;
                            // other values are not forwarded.
                            if (code == 0 && status == 0) {
                                handOnline(true)
                            }
                        }

                        override fun onGetNotificationStatus(code: Int, status: Int) {
                            if (code == 0 && status == 0) {
                                handOnline(true)
                            }
                        }

                        override fun onError(i: Int, s: String) {

                        }

                        override fun onSetPushTime(i: Int, s: String) {

                        }

                    })
            } catch (e: Exception) {

            }
        } else if (tempModel?.isCurrentPlatform(PlatStatus.FLYME) == true) {
            val model = tempModel as MZAppModel?
            try {
                PushManager.register(
                    context, model!!.appId,
                    model.appKey
                )
            } catch (e: Exception) {
            }
        } else if (tempModel?.isCurrentPlatform(PlatStatus.VIVO) == true) {
            val model = tempModel as VivoAppModel?
            PushUtil.putMetaDataValue(context, PushUtil.VIVOPUSHAPPID, model!!.appId)
            PushUtil.putMetaDataValue(context, PushUtil.VIVOPUSHAPPKEY, model.appKey)


            // An existing registration id is reused as the token without initialising again; with
            // no id, only initialize and turnOnPush run, and no token is reported in this method.
            val regId = PushClient.getInstance(context).getRegId()
            instance.unregisterForVivo = unregister
            if (!TextUtils.isEmpty(regId)) {
                if (unregister) {
                    // Clears the flag set two lines above and records the model as the extra
                    // channel.
                    instance.unreigsterForVivo(context)
                    instance.currentAccModel = model
                } else {
                    registerForVivo(context, regId, PlatStatus.VIVO)
                }
            } else {
                if (unregister) {
                    instance.currentAccModel = model
                }
                try {
                    PushClient.getInstance(context).initialize()
                    PushClient.getInstance(context)
                        .turnOnPush(IPushActionListener { state ->
                            if (LogUtil.isDebug()) {
                                LogUtil.showLog("onStateChanged:state = $state")
                            }
                        })
                } catch (e: VivoPushException) {
                    e.printStackTrace()
                }
            }

        } else if (tempModel?.isCurrentPlatform(PlatStatus.GETTUI) == true) {

            // Unlike the other branches, this cast is not nullable; isCurrentPlatform returned
            // true, so tempModel is non-null here.
            val model = tempModel as GetuiAppModel
            PushUtil.putMetaDataValue(context, PushUtil.GETUIPUSHID, model.appId)
            com.igexin.sdk.PushManager.getInstance().initialize(context.applicationContext)
            // Incoming Getui events are delivered to GeTuiIntentService after this registration.
            com.igexin.sdk.PushManager.getInstance().registerPushIntentService(context.applicationContext, GeTuiIntentService::class.java)
        }
    }


    /**
     * 判断当前进程是否为应用主进程
     */
    private fun shouldInit(context: Context): Boolean {
        // Returns true only when a running process has both this process's pid and a name equal to
        // the package name; a secondary process such as "pkg:remote" returns false.
        val am =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: throw NullPointerException(
                "null cannot be cast to non-null type android.app.ActivityManager"
            )
        val processes = am.runningAppProcesses
        val mainProcessName = context.packageName
        val myPid = Process.myPid()
        for (info in processes) {
            if (info.pid == myPid && mainProcessName == info.processName) {
                return true
            }
        }
        return false
    }

    /**
     * An empty token is ignored and an ApiException is only printed, so on failure no token
     * reaches the listener and currentPlat is left unchanged.
     */
    private fun getTokenAsyn(context: Context, appId: String, scope: String) {
        try {
            val token = HmsInstanceId.getInstance(context.applicationContext)
                .getToken(appId, scope)
            if (!TextUtils.isEmpty(token)) {
                handPushToken(token, PlatStatus.HUAWEI)
            }
        } catch (e: ApiException) {
            e.printStackTrace()
        }
    }

    /**
     * The existing Vivo registration id is reported as the token, and then push is turned on with
     * a listener that does nothing.
     */
    private fun registerForVivo(context: Context, resid: String, platStatus: PlatStatus) {
        handPushToken(resid, platStatus)
        instance.currentPlat = -1
        PushClient.getInstance(context)
            .turnOnPush(IPushActionListener { })
    }

    /**
     * Registers extra Oppo and Vivo channels listed in accChannel with unregister=true. An entry
     * is skipped if it has no configured model or if the primary model is already that platform;
     * other strings are ignored. An exception stops the remaining entries.
     */
    fun handlerAccChannel(context: Context, result: PlatResult, appModel: AppModel?) {
        val list = result.accChannel ?: return
        if (list.size > 0) {
            try {
                for (i in 0 until list.size) {
                    val s = list[i]
                    if ("oppo" == s) {
                        val oppoModel = getAppModel("oppo")
                        if (oppoModel != null) {
                            if (appModel != null) {
                                if (appModel.isCurrentPlatform(PlatStatus.OPPO)) {
                                    continue
                                }
                            }
                            handlerRequest(
                                oppoModel,
                                context, true
                            )
                        }
                    } else if ("vivo" == s) {
                        val vivoModel = getAppModel("vivo")
                        if (vivoModel != null) {
                            if (appModel != null) {
                                if (appModel.isCurrentPlatform(PlatStatus.VIVO)) {
                                    continue
                                }
                            }
                            handlerRequest(
                                vivoModel,
                                context, true
                            )
                        }
                    }
                }
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * Returns the first configured model whose class matches the lowercase key, for example "vivo"
     * matches VivoAppModel; an unknown key or an empty list gives null.
     */
    fun getAppModel(type: String): AppModel? {
        for (model in appModel) {
            if (model is OppoAppModel && "oppo" == type) {
                return model
            } else if (model is VivoAppModel && "vivo" == type) {
                return model
            } else if (model is HuaWeiAppModel && "huawei" == type) {
                return model
            } else if (model is MZAppModel && "meizu" == type) {
                return model
            } else if (model is MiAppModel && "xiaomi" == type) {
                return model
            } else if (model is HonorAppModel && "honor" == type) {
                return model
            }
        }
        return null
    }

    /**
     * Only a null Getui model counts as invalid; no field is checked.
     */
    private fun invaildPlatform(gtModel: GetuiAppModel?): Boolean {
        return gtModel === null
    }

}

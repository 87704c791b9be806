/*
 * Tracks the overlay ("float") permission. A ROM-specific RomPermissionChecker is picked at
 * construction. requestPermission queues the listener and either answers at once or opens the
 * settings screen for a result. onActivityResult then polls the checker through the main-thread
 * handler, since the grant may not be visible right after returning. notifyPermissionChanged
 * answers every queued listener and empties the queue. onAttachedToActivity must run before a
 * request, or no settings screen opens and the listener stays queued.
 */
package com.calrero.permission.flutter_middleware_permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper

import com.calrero.flutter_swift_tools.permission.PermissionListener
import com.calrero.permission.flutter_middleware_permission.rom.CommonRomChecker
import com.calrero.permission.flutter_middleware_permission.rom.HuaweiChecker
import com.calrero.permission.flutter_middleware_permission.rom.MeizuChecker
import com.calrero.permission.flutter_middleware_permission.rom.MiUiChecker
import com.calrero.permission.flutter_middleware_permission.rom.QikuChecker
import com.calrero.permission.flutter_middleware_permission.rom.RomChecker
import com.calrero.permission.flutter_middleware_permission.rom.RomPermissionChecker

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.PluginRegistry

internal class FloatPermissionManager(context: Context) : PluginRegistry.ActivityResultListener {

    /**
     * Assigned in the init block from the SDK level and the detected ROM.
     */
    private val checker: RomPermissionChecker
    private var activity: Activity? = null

    /**
     * Each delayed message calls checkFloatPermission(true) again, which forms the polling loop;
     * returning false also lets the Handler run its own handleMessage.
     */
    private val handler  = Handler(Looper.getMainLooper()) {
        if (it.what == MSG_CHECK_FLOAT_PERMISSION) {
            checkFloatPermission(true)
        }
        false
    }
    /**
     * Listeners waiting for an answer; emptied after each notification and on detach.
     */
    private val listeners: MutableList<PermissionListener> = mutableListOf()
    private var permissionCheckCount = 0

    fun hasPermission(): Boolean {
        return checker.check()
    }

    fun requestPermission(listener: PermissionListener) {
        // The listener is queued before the check, so an immediate grant answers it together with
        // any listener already waiting.
        listeners.add(listener)
        if (hasPermission()) {
            notifyPermissionChanged(true)
            return
        }
        openOverlaySetting()
    }

    fun openOverlaySetting() {
        _openOverlaySetting()
    }

    fun _openOverlaySetting() {
        // Without an activity this returns silently and queued listeners keep waiting.
        val activity = activity ?: return
        // Only the action of the checker's intent is used; the data is always this app's package
        // URI.
        val intent = Intent(checker.applyPermissionIntent.action, Uri.parse("package:${activity.packageName}"))
        activity.startActivityForResult(intent, FLOAT_REQUEST_CODE)
    }

    fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        binding.addActivityResultListener(this)
    }

    fun onDetachedFromActivity() {
        activity = null
        listeners.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // With nothing pending, the result is left to other listeners by returning false.
        if (listeners.isEmpty()) return false
        if (requestCode == FLOAT_REQUEST_CODE) {
            permissionCheckCount = 0
            checkFloatPermission(true)
        } else {
            // A result for any other request code answers pending listeners at once with the
            // current state, and the result is reported as handled.
            checkFloatPermission(false)
        }
        return true
    }

    /**
     * permissionCheckCount is reset for each result of the request code, so the limit applies per
     * request. Starting from 0 with limit 8 and a 100 ms delay, a denial is reported on the 9th
     * check, about 800 ms after the first.
     */
    private fun checkFloatPermission(delayCheck: Boolean) {
        val hasPermission = hasPermission()
        permissionCheckCount++
        if (!hasPermission && delayCheck) {
            // 未获取到权限并且需要延迟检测
            if (permissionCheckCount <= FLOAT_PERMISSION_CHECK_MAX_COUNT) {
                // 未达到最大检测次数
                handler.sendEmptyMessageDelayed(MSG_CHECK_FLOAT_PERMISSION, FLOAT_PERMISSION_CHECK_DELAY_MILLS)
            } else {
                // 达到最大检测次数，认为是拒绝
                notifyPermissionChanged(false)
            }
        } else {
            // 其他场景，直接通知
            notifyPermissionChanged(hasPermission)
        }
    }

    private fun notifyPermissionChanged(grant: Boolean) {
        // toHashSet snapshots and deduplicates, so a listener queued twice, e.g. by two quick
        // requests, gets one callback.
        listeners.toHashSet().forEach {
            if (grant) {
                // Success reports FLOAT_REQUEST_CODE; failure reports -1 with an empty list and
                // false.
                it.onSucceed(FLOAT_REQUEST_CODE, mutableListOf())
            } else {
                it.onFailed(-1, mutableListOf(), false)
            }
        }
        listeners.clear()
    }

    companion object {
        private const val FLOAT_REQUEST_CODE = 63024
        private const val MSG_CHECK_FLOAT_PERMISSION = 0x0001
        private const val FLOAT_PERMISSION_CHECK_DELAY_MILLS = 100L
        // 延迟检测的最大次数
        private const val FLOAT_PERMISSION_CHECK_MAX_COUNT = 8L
    }

    init {
        // Below API 23 the first matching ROM check wins: MIUI, Meizu, Huawei, then 360, else
        // CommonRomChecker. From API 23 on only Meizu gets its own checker.
        checker = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            when {
                RomChecker.isMiuiRom() -> MiUiChecker(context)
                RomChecker.isMeizuRom() -> MeizuChecker(context)
                RomChecker.isHuaweiRom() -> HuaweiChecker(context)
                RomChecker.is360Rom() -> QikuChecker(context)
                else -> CommonRomChecker(context)
            }
        } else {
            if (RomChecker.isMeizuRom()) {
                MeizuChecker(context)
            } else {
                CommonRomChecker(context)
            }
        }
    }

}

/*
 * Tracks and requests the picture-in-picture permission for the activity a Flutter plugin is
 * attached to. Callers queue a PermissionListener through requestPermission, and if the permission
 * is missing the system PiP settings screen opens, with the outcome read back in onActivityResult.
 * The app-op can lag behind the settings change, so the check is retried on a main-thread handler
 * every 100 ms until it passes or the retry limit is hit. Every queued listener is then told the
 * result once, and the queue and retry count are reset. onAttachedToActivity must run first,
 * because without an activity every check reports false.
 */
package com.calrero.permission.flutter_middleware_permission

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.calrero.flutter_swift_tools.permission.PermissionListener
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.PluginRegistry

class PipPermissionManager : PluginRegistry.ActivityResultListener {

    companion object {
        private const val MSG_CHECK_PIP_PERMISSION = 1
        private const val PIP_PERMISSION_CHECK_DELAY_MILLS = 100L
        private const val PIP_PERMISSION_CHECK_MAX_COUNT = 8L
        private const val PIP_SETTING_REQUEST_CODE = 63016
    }

    /**
     * Main-looper handler that reruns the delayed check; returning false lets the message fall
     * through to the handler's default handling.
     */
    private val handler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == MSG_CHECK_PIP_PERMISSION) {
            checkPipPermission(true)
        }
        return@Handler false
    }

    private var activity: Activity? = null
    /**
     * Number of checks in the current round; only notifyPermissionChanged resets it.
     */
    private var permissionCheckCount = 0
    private val listeners: MutableList<PermissionListener> = ArrayList()

    /**
     * True only when the device supports PiP, an activity is attached and the app-op mode is
     * MODE_ALLOWED; an ignored, default or errored mode counts as denied.
     */
    fun hasPermission(): Boolean {
        if (isCanPipModel()) {
            activity?.let { activity ->
                val appOpsManager = activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                // From API 29 the unsafe variant is used; earlier levels use checkOpNoThrow, which
                // API 29 deprecated.
                return if (Build.VERSION.SDK_INT >= 29) {
                    val unsafeCheckOpNoThrow = appOpsManager.unsafeCheckOpNoThrow(
                        AppOpsManager.OPSTR_PICTURE_IN_PICTURE, activity.applicationInfo.uid, activity.packageName
                    )
                    unsafeCheckOpNoThrow == AppOpsManager.MODE_ALLOWED
                } else {
                    appOpsManager.checkOpNoThrow(
                        AppOpsManager.OPSTR_PICTURE_IN_PICTURE, activity.applicationInfo.uid, activity.packageName
                    ) == AppOpsManager.MODE_ALLOWED
                }
            }
        }

        return false
    }

    /**
     * Needs API 26 or higher (Build.VERSION_CODES.O), an attached activity and the PiP system
     * feature.
     */
    private fun isCanPipModel(): Boolean {
        var canPipModel = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity?.let { activity ->
                canPipModel = activity.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
            }
        }
        return canPipModel
    }

    fun requestPermission(listener: PermissionListener) {
        // Added before any check so that the immediate notifications below reach this listener
        // too.
        this.listeners.add(listener)
        if (isCanPipModel()) {
            if (hasPermission()) {
                notifyPermissionChanged(true)
            } else {
                // Leaves the listener queued; it is answered once the settings screen returns.
                _openPipSetting()
            }
        } else {
            notifyPermissionChanged(false)
        }
    }

    /**
     * Opens settings without queuing a listener, so the result is only checked if other requests
     * are still pending.
     */
    fun openPipSetting() {
        if (isCanPipModel()) {
            _openPipSetting()
        }
    }

    /**
     * Does nothing while no activity is attached; the result comes back under
     * PIP_SETTING_REQUEST_CODE.
     */
    fun _openPipSetting() {
        activity?.let {
            val intent = Intent(Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS, Uri.parse("package:${it.packageName}"))
            it.startActivityForResult(intent, PIP_SETTING_REQUEST_CODE)
        }
    }

    fun onAttachedToActivity(binding: ActivityPluginBinding) {
        this.activity = binding.activity
        // Registers this object so settings results arrive in onActivityResult.
        binding.addActivityResultListener(this)
    }

    fun onDetachedFromActivity() {
        this.activity = null
        // Queued listeners are dropped without being notified.
        this.listeners.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // While any listener waits, every activity result is consumed. The PiP request code starts
        // the delayed retry loop, and any other code gets a single immediate check.
        return if (listeners.isNotEmpty()) {
            when (requestCode) {
                PIP_SETTING_REQUEST_CODE -> {
                    checkPipPermission(true)
                }
                else -> {
                    checkPipPermission(false)
                }
            }
            true
        } else {
            false
        }
    }

    /**
     * 某些机型的画中画权限不会及时返回，所以要延迟判断，在指定时间内，循环判断
     */
    private fun checkPipPermission(delay: Boolean) {
        // The first call makes the count 1, which is at most 8, so a recheck is posted after 100
        // ms. If access is still denied, the ninth check (count 9) gives up and reports false,
        // about 800 ms after the first.
        val hasPermission = hasPermission()
        permissionCheckCount++
        if (!hasPermission && delay) {
            if (permissionCheckCount <= PIP_PERMISSION_CHECK_MAX_COUNT) {
                handler.sendEmptyMessageDelayed(MSG_CHECK_PIP_PERMISSION, PIP_PERMISSION_CHECK_DELAY_MILLS)
            } else {
                notifyPermissionChanged(false)
            }
        } else {
            notifyPermissionChanged(hasPermission)
        }
    }

    private fun notifyPermissionChanged(isGranted: Boolean) {
        // Iterates over a copy, so a listener queued twice is called once, and callbacks that
        // change the queue don't disturb the loop.
        val listeners = this.listeners.toHashSet()
        for (listener in listeners) {
            if (isGranted) {
                listener.onSucceed(PIP_SETTING_REQUEST_CODE, ArrayList())
            } else {
                // A denial is reported with request code -1, no permission names and alwaysDenied
                // false.
                listener.onFailed(-1, ArrayList(), false)
            }
        }
        this.listeners.clear()
        // 每轮检查结束后重新计数
        permissionCheckCount = 0
    }
}

package com.calrero.flutter_swift_tools.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import com.calrero.flutter_swift_tools.utils.SettingUtils

/**
 * Runtime permissions. A request for permissions not yet granted starts the transparent
 * PermissionActivity, which asks the system and hands the activity's permission callback back to
 * the pending request's listener.
 */
object LPPermission {
    private const val DEFAULT_REQUEST_CODE = 1001
    private val pendingRequests = HashMap<Int, Request>()
    private var nextRequestKey = 0

    @JvmStatic
    fun with(context: Context): Request {
        return Request(context)
    }

    @JvmStatic
    fun hasPermission(context: Context, vararg permissions: String): Boolean {
        return permissions.all {
            context.checkPermission(it, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
        }
    }

    /** The app's own settings page, where the user can grant what was denied for good. */
    @JvmStatic
    fun openDefineSetting(context: Context): SettingRequest {
        return SettingRequest(context)
    }

    internal fun onRequestResult(activity: Activity, requestKey: Int, permissions: Array<out String>, grantResults: IntArray) {
        val request = pendingRequests.remove(requestKey) ?: return
        // An interrupted request comes back with empty arrays: what is not reported granted is denied.
        val granted = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
        val denied = request.permissions.filter { it !in granted && !hasPermission(activity, it) }
        request.deliver(denied, denied.any { !activity.shouldShowRequestPermissionRationale(it) })
    }

    class Request internal constructor(private val context: Context) {
        internal var permissions: Array<String> = arrayOf()
        private var listener: PermissionListener? = null

        fun permission(permissions: Array<String>): Request {
            this.permissions = permissions
            return this
        }

        fun callback(listener: PermissionListener): Request {
            this.listener = listener
            return this
        }

        fun start() {
            val denied = permissions.filter { !hasPermission(context, it) }
            if (denied.isEmpty()) {
                deliver(denied, false)
                return
            }
            // Before Android M permissions are granted at install only: no runtime request can change that.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                deliver(denied, true)
                return
            }
            val key = nextRequestKey++
            pendingRequests[key] = this
            val intent = Intent(context, PermissionActivity::class.java)
                .putExtra(PermissionActivity.EXTRA_REQUEST_KEY, key)
                .putExtra(PermissionActivity.EXTRA_PERMISSIONS, denied.toTypedArray())
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        internal fun deliver(denied: List<String>, alwaysDenied: Boolean) {
            val listener = listener ?: return
            if (denied.isEmpty()) {
                listener.onSucceed(DEFAULT_REQUEST_CODE, permissions.toList())
            } else {
                listener.onFailed(DEFAULT_REQUEST_CODE, denied, alwaysDenied)
            }
        }
    }

    class SettingRequest internal constructor(private val context: Context) {
        fun execute() {
            SettingUtils.openSettingActivity(context)
        }
    }
}

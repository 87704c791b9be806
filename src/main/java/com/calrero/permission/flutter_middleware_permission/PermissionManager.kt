/*
 * Routes permission checks and requests by name: "pip" goes to PipPermissionManager, "overlay" to
 * FloatPermissionManager, and any other name uses LPPermission with the given list. Activity
 * attach and detach reach both sub-managers; the activity kept here serves only the LPPermission
 * path.
 */
package com.calrero.permission.flutter_middleware_permission

import android.app.Activity
import android.content.Context

import com.calrero.flutter_swift_tools.permission.LPPermission
import com.calrero.flutter_swift_tools.permission.PermissionListener

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

internal class PermissionManager(context: Context) {

    private val floatPermissionManager = FloatPermissionManager(context)
    private val pipPermissionManager = PipPermissionManager()
    private var activity: Activity? = null

    fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        floatPermissionManager.onAttachedToActivity(binding)
        pipPermissionManager.onAttachedToActivity(binding)
    }

    fun onDetachedFromActivity() {
        activity = null
        floatPermissionManager.onDetachedFromActivity()
        pipPermissionManager.onDetachedFromActivity()
    }

    /**
     * For "pip" and "overlay" the list is ignored. Otherwise a null or empty list counts as
     * granted, e.g. ("camera", null) gives true, and with no activity the answer is false.
     */
    fun hasPermission(permissionName: String, permissions: List<String>?): Boolean {
        if ("pip" == permissionName) {
            return pipPermissionManager.hasPermission()
        }
        if ("overlay" == permissionName) {
            return floatPermissionManager.hasPermission()
        }
        if (permissions.isNullOrEmpty()) {
            return true
        }
        val activity = activity ?: return false
        return LPPermission.hasPermission(activity, *permissions.toTypedArray())
    }

    fun requestPermission(permissionName: String, permissions: List<String>?, listener: PermissionListener) {
        if ("pip" == permissionName) {
            pipPermissionManager.requestPermission(listener)
            return
        }
        if ("overlay" == permissionName) {
            floatPermissionManager.requestPermission(listener)
            return
        }
        // An empty list succeeds at once with request code 0.
        if (permissions.isNullOrEmpty()) {
            listener.onSucceed(0, mutableListOf())
            return
        }
        // With no activity this returns without ever calling the listener.
        val activity = activity ?: return
        val request = LPPermission.with(activity)
        request.permission(permissions.toTypedArray()).callback(listener).start()
    }

    fun openPipSetting() {
        pipPermissionManager.openPipSetting()
    }

    fun openOverlaySetting() {
        floatPermissionManager.openOverlaySetting()
    }

}

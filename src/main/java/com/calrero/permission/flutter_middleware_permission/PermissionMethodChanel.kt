/*
 * Answers a Flutter method channel's permission calls by handing them to a PermissionManager built
 * from the given context, and replies with an integer code. The code is -1 when the call is
 * malformed or not applicable, or when a settings screen was only opened; it is 1 for granted and
 * 2 for denied. The class is itself the channel and installs itself as its own call handler at
 * construction, so creating it is enough to start receiving calls. Status checks reply at once,
 * while requests reply later from the listener the manager calls back.
 */
package com.calrero.permission.flutter_middleware_permission

import android.content.Context
import android.util.Log
import com.calrero.flutter_swift_tools.permission.PermissionListener
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class PermissionMethodChanel(context: Context, messenger: BinaryMessenger, name: String) : MethodChannel(messenger, name),
    MethodCallHandler {

    companion object {
        private const val PERMISSION_NAN = -1
        private const val PERMISSION_GRANTED = 1
        private const val PERMISSION_DENIED = 2
    }

    private val permissionManager = PermissionManager(context)

    init {
        setMethodCallHandler(this)
    }

    /**
     * Exposes the same manager instance the channel uses, so other code in the module shares its
     * state.
     */
    internal fun permissionManager(): PermissionManager {
        return permissionManager
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Unknown method names get notImplemented, so Dart sees a missing-implementation error
        // rather than a code.
        when (call.method) {
            "checkPermissionStatus" -> hasPermission(call.arguments, result)
            "requestPermission" -> requestPermission(call.arguments, result)
            "openPipSetting" -> openPipSetting(call.arguments, result)
            "openOverlaySetting" -> openOverlaySetting(call.arguments, result)
            else -> result.notImplemented()
        }
    }

    /**
     * Replies -1 right after asking for the settings screen, without waiting for the user to come
     * back.
     */
    private fun openPipSetting(arguments: Any?, result: Result) {
        permissionManager.openPipSetting()
        result.success(PERMISSION_NAN)
    }

    private fun openOverlaySetting(arguments: Any?, result: Result) {
        permissionManager.openOverlaySetting()
        result.success(PERMISSION_NAN)
    }
    @Suppress("UNCHECKED_CAST")
    private fun hasPermission(arguments: Any?, result: Result) {
        // A call needs a map whose "type" is a String; anything else answers -1. A present
        // "permissions" value that is not a list makes the cast throw, and a missing one passes
        // null on.
        if (arguments is Map<*, *> && arguments["type"] is String) {
            val type = arguments["type"] as String
            val permissions = arguments["permissions"] as List<String>?
            if (permissionManager.hasPermission(type, permissions)) {
                result.success(PERMISSION_GRANTED)
            } else {
                result.success(PERMISSION_DENIED)
            }
        } else {
            result.success(PERMISSION_NAN)
        }
    }


    @Suppress("UNCHECKED_CAST")
    private fun requestPermission(arguments: Any?, result: Result) {
        if (arguments is Map<*, *> && arguments["type"] is String) {
            val type = arguments["type"] as String
            val permissions = arguments["permissions"] as List<String>?
            permissionManager.requestPermission(type, permissions, object : PermissionListener {
                override fun onSucceed(requestCode: Int, permissions: List<String>) {
                    result.success(PERMISSION_GRANTED)
                }

                override fun onFailed(
                    requestCode: Int,
                    deniedPermissions: List<String>,
                    alwaysDenied: Boolean
                ) {
                    Log.d(TAG, "onFailed() called with: requestCode = $requestCode, deniedPermissions = $deniedPermissions, alwaysDenied = $alwaysDenied")
                    // A permanent denial maps to -1 and a plain denial to 2, e.g. alwaysDenied =
                    // true gives -1.
                    if (alwaysDenied) {
                        result.success(PERMISSION_NAN)
                    } else {
                        result.success(PERMISSION_DENIED)
                    }
                }
            })
        } else {
            result.success(PERMISSION_NAN)
        }
    }

    val TAG = "PermissionMethodChanel"
}

package com.calrero.flutter_swift_tools.permission

import android.app.Activity
import android.os.Bundle

/**
 * Transparent activity that asks the system for the permissions in its intent and reports the
 * answer to LPPermission.
 */
class PermissionActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a re-creation the system is still asking; its answer comes to this new instance.
        if (savedInstanceState == null) {
            requestPermissions(intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: arrayOf(), REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        LPPermission.onRequestResult(this, intent.getIntExtra(EXTRA_REQUEST_KEY, -1), permissions, grantResults)
        finish()
    }

    companion object {
        internal const val EXTRA_REQUEST_KEY = "request_key"
        internal const val EXTRA_PERMISSIONS = "permissions"
        private const val REQUEST_CODE = 1
    }
}

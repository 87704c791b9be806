package com.calrero.flutter_swift_tools.permission

/**
 * Result of a runtime permission request made through LPPermission.
 */
interface PermissionListener {
    /** Every requested permission is granted. */
    fun onSucceed(requestCode: Int, permissions: List<String>)

    /**
     * At least one permission was denied; alwaysDenied is true when the system will no longer ask
     * for one of them ("don't ask again", or no runtime request possible).
     */
    fun onFailed(requestCode: Int, deniedPermissions: List<String>, alwaysDenied: Boolean)
}

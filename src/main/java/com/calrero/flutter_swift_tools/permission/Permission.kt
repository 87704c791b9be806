package com.calrero.flutter_swift_tools.permission

import android.Manifest
import android.os.Build

/**
 * Permission groups passed to LPPermission.permission().
 */
object Permission {
    /**
     * External storage. From Android 13 (T) on, the storage group has no runtime permission left
     * (media access is asked per type), so the group is empty there and counts as granted.
     */
    @JvmField
    val STORAGE: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf()
    } else {
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}

/*
 * Builds a non-cancelable dialog saying storage permission could not be obtained. The left button
 * closes it, and the right button opens the permission settings screen through LPPermission.
 */
package com.calrero.flutter_swift_tools.upgrade

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.calrero.flutter_swift_tools.R
import com.calrero.flutter_swift_tools.permission.LPPermission

class ErrorPermissionDialog(context: Context) : Dialog(context, R.style.upgradeDialog) {

    init {
        // Back and outside touches do nothing, so the left button's dismiss is the only way the
        // dialog closes.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(null)
        val view = layoutInflater.inflate(R.layout.upgrade_permission_dialog, null)
        this.setContentView(view)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        tvContent.text = "手机存储权限获取失败，请去设置开启权限"
        tvContent.gravity = Gravity.CENTER
        val tvCancel = view.findViewById<TextView>(R.id.tvBottomLeft)
        tvCancel.text = "取消"
        tvCancel.setOnClickListener { this.dismiss() }
        val tvSure = view.findViewById<TextView>(R.id.tvBottomRight)
        tvSure.text = "去授权"
        // The dialog is not dismissed here, so it is still showing when the user returns from
        // settings.
        tvSure.setOnClickListener { LPPermission.openDefineSetting(context).execute() }
    }
}

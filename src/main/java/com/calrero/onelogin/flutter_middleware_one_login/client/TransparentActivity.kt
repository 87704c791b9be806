/*
 * Shows a bottom-sheet dialog on top of an edge-to-edge host window, and can be started from any
 * Context. start puts an Int index into the Intent. onCreate sets up the window first, then reads
 * the index and builds the dialog. The index picks one of three layouts: a call sheet, a report
 * sheet, or a qualifications sheet whose rows open pages in LoginWebViewActivity. Each click or
 * cancel handler the code attaches ends with finish(), so closing the sheet also closes the host
 * activity.
 */
package com.calrero.onelogin.flutter_middleware_one_login.client

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.calrero.onelogin.flutter_middleware_one_login.R
import com.calrero.onelogin.flutter_middleware_one_login.utils.statusbar.StatusBarCompat
import com.calrero.onelogin.flutter_middleware_one_login.web.LoginWebViewActivity

class TransparentActivity : AppCompatActivity(){
    companion object{
        /**
         * Shared by start and onCreate, so both sides use the same extra key to pick the sheet
         * layout.
         */
        const val EXTRA_KEY_INDEX = "index"
        fun start(context: Context,index: Int) {
            val intent = Intent(context, TransparentActivity::class.java)
            intent.putExtra(EXTRA_KEY_INDEX,index)
            // NEW_TASK is needed because context may be an application or other non-Activity
            // Context, and starting an activity from one of those without this flag throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.calrero.onelogin.flutter_middleware_one_login.client.TransparentActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        // The window is set up before the dialog is built, so the host is already laid out under
        // the system bars when the sheet appears.
        initWindow()
        // A missing extra reads as 0, which opens the call sheet.
        val index: Int = intent.getIntExtra(EXTRA_KEY_INDEX, 0)
        bottomDialog(this,index)
        ActivityAgent.onTrace("com.calrero.onelogin.flutter_middleware_one_login.client.TransparentActivity", "onCreate", false)
    }

    private fun initWindow() {
        // Portrait is requested on every release except API 26 (Android 8.0), where asking for a
        // fixed orientation is rejected for translucent-themed activities.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        val decorView = window.decorView
        // These flags lay content under both system bars and hide the navigation bar.
        // IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing the flags.
        val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = option

        // From API 21 the window can paint the bars itself, so the translucent flag is cleared and
        // both bar colors are set to transparent. Older releases only have the translucent-bar
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        StatusBarCompat.setLightStatusBar(window, true)
    }

    /**
     * Builds and shows the sheet for index: 0 is the call layout, 1 the report layout and 2 the
     * qualifications layout. For any other index nothing is inflated, so no content view and no
     * close handler are set, and only cancelling the dialog ends the activity.
     */
    fun bottomDialog(context: Context,index:Int){
        val bootomDialog = Dialog(context, R.style.DialogTheme)
        var contentView:View?=null
         if(index==0){
             contentView = View.inflate(context, R.layout.bottom_sheet_call_layout, null)
             // Each row handler starts its target and then finishes this activity, so returning
             // from the dialer or web page does not land on the empty host.
             contentView.findViewById<View>(R.id.call_btn).setOnClickListener {  performCall()
                 finish()
             }
         }else if(index==1){
             contentView = View.inflate(context, R.layout.bottom_sheet_report_layout, null)
             contentView.findViewById<View>(R.id.tv_report_link).setOnClickListener {
                 LoginWebViewActivity.start(context, "https://www.portal.example/t1008237/index.html?agreementType=A0056")
                 finish()
             }
         }else if(index==2){
             contentView = View.inflate(context, R.layout.bottom_sheet_qualifications_layout, null)
             // The six rows pop_desc1 to pop_desc6 each open a fixed page. The view IDs here must
             // stay matched to the rows in the qualifications layout.
             contentView.findViewById<View>(R.id.pop_desc1).setOnClickListener {
                 LoginWebViewActivity.start(context, "https://www.beian.gov.cn/portal/registerSystemInfo?recordcode=11010502035189")
                 finish()
             }
             contentView.findViewById<View>(R.id.pop_desc2).setOnClickListener {
                 LoginWebViewActivity.start(context, "https://beian.miit.gov.cn/")
                 finish()
             }
             contentView.findViewById<View>(R.id.pop_desc3).setOnClickListener {
                 LoginWebViewActivity.start(context, "https://www.portal.example/t1008237/index.html?agreementType=A0053")
                 finish()
             }
             contentView.findViewById<View>(R.id.pop_desc4).setOnClickListener {
                 LoginWebViewActivity.start(context, "https://www.portal.example/t1008237/index.html?agreementType=A0057")
                 finish()
             }
             contentView.findViewById<View>(R.id.pop_desc5).setOnClickListener {
                 LoginWebViewActivity.start(context, "https://www.portal.example/t1008237/index.html?agreementType=A0054")
                 finish()
             }
             contentView.findViewById<View>(R.id.pop_desc6).setOnClickListener {
                 LoginWebViewActivity.start(context, "https://www.portal.example/t1008237/index.html?agreementType=A0055")
                 finish()
             }
         }
        // setContentView is skipped when no layout matched the index.
        if(contentView != null) {
            bootomDialog.setContentView(contentView)
        }
        // The safe calls make this do nothing when no layout was inflated or the layout has no
        // close_icon. Otherwise the dialog is dismissed before the activity finishes.
        contentView?.findViewById<View>(R.id.close_icon)?.setOnClickListener {
            bootomDialog.dismiss()
            finish()
        }

        // A Dialog built from a Context has a window, and !! asserts that before gravity,
        // animation and size are set on it.
        val window = bootomDialog.window!!
        window.setGravity(Gravity.BOTTOM) // 此处可以设置dialog显示的位置
        // Cancelling the dialog, for example with Back, does not go through the close icon, so the
        // activity is finished here as well.
        bootomDialog.setOnCancelListener {
            finish()
        }
        // 设置显示动画
        window.setWindowAnimations(R.style.BottomSlideAnimation)
        //设置宽度 这里是 播满
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        bootomDialog.show()
        Log.e("tv_call","BottomDialog end ")
    }
    private fun performCall() {
        // ACTION_DIAL only opens the dialer with the number filled in. It needs no call
        // permission, unlike ACTION_CALL.
        val intent: Intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:" + "400-0000-000")
        startActivity(intent)
    }

    /**
     * onRestart, onResume and onStart each wrap their super call in a pair of
     * ActivityAgent.onTrace calls: true before and false after, with the same class and method
     * names.
     */
    override fun onRestart() {
        ActivityAgent.onTrace("com.calrero.onelogin.flutter_middleware_one_login.client.TransparentActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.calrero.onelogin.flutter_middleware_one_login.client.TransparentActivity", "onRestart", false)
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.calrero.onelogin.flutter_middleware_one_login.client.TransparentActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.calrero.onelogin.flutter_middleware_one_login.client.TransparentActivity", "onResume", false)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.calrero.onelogin.flutter_middleware_one_login.client.TransparentActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.calrero.onelogin.flutter_middleware_one_login.client.TransparentActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.calrero.onelogin.flutter_middleware_one_login.client.TransparentActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

}

/*
 * Static helpers, also callable from Java, that read the application context held by LPApplication
 * to report whether the app is debuggable or in the foreground, and that start HomeActivity from
 * any context.
 */
package com.selvolia.mishu.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import com.selvolia.mishu.HomeActivity
import com.selvolia.mishu.LPApplication
import kotlin.jvm.JvmStatic

object LPPackageUtils {

    /**
     * 是否为debug状态
     *
     * @return true为debug状态
     */
    @JvmStatic
    fun isDebug(): Boolean {
        var isDebug = false
        try {
            // The flag comes from the manifest's debuggable attribute. An empty package name, a
            // missing applicationInfo or any exception caught below leaves the result false.
            isDebug =
                !TextUtils.isEmpty(LPApplication.appContext.packageName) && LPApplication.appContext.applicationInfo != null && LPApplication.appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isDebug
    }

    /**
     * 应用程序是否在前台
     */
    @JvmStatic
    fun isAppOnForeground(): Boolean {
        val activityManager =
            LPApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val packageName: String = LPApplication.appContext.packageName

        // Returns a list of application processes that are running on the
        // device
        val appProcesses = activityManager.runningAppProcesses ?: return false
        // Only a process named exactly after the package counts, so the main process matches and a
        // secondary process such as "pkg:remote" never does.
        for (appProcess in appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName == packageName && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true
            }
        }

        return false
    }

    @JvmStatic
    fun startHomeActivity(context: Context) {
        try {
            val intent = Intent(context, HomeActivity::class.java)
            // NEW_TASK lets context be a non-Activity context such as the application. Any failure
            // to start is swallowed, and the caller gets no signal.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
        }

    }

}

/*
 * Sets up the QCrash library with a handler that turns each reported crash into a readable Log.d
 * report. The application calls init once, and the handler then passes the thread and throwable to
 * printCrashLog to build that text.
 */
package com.selvolia.mishu.init

import android.app.Application
import android.util.Log
import com.selvolia.mishu.utils.LPPackageUtils
import com.ellaria.qrash.InitParams
import com.ellaria.qrash.QCrash
import kotlin.jvm.JvmStatic

object QCrashInit {

    @JvmStatic
    fun init(application: Application) {
        val initParams = InitParams()
        // Java crash capture is on only when LPPackageUtils.isDebug returns true.
        initParams.openJavaCrash = LPPackageUtils.isDebug()
        initParams.exceptionHandler = { t, e ->
            printCrashLog(t, e)
        }
        QCrash.init(application, initParams)
    }

    private fun printCrashLog(thread: Thread?, ex: Throwable?) {
        try {
            val sb = StringBuilder()
            if (thread != null) {
                sb.append("当前线程：")
                sb.append(thread.name)
                sb.append("\n")
            }
            if (ex != null) {
                sb.append("崩溃信息总览：")
                sb.append(ex)
                sb.append("\n")
                if (ex.stackTrace.isNotEmpty()) {
                    sb.append("详细崩溃信息：\n")
                    // Frames are numbered from 1, so stack element 0 is printed as step 1.
                    for (i in 0 until ex.stackTrace.size) {
                        val stackTraceElement = ex.stackTrace[i]
                        sb.append("第").append(i + 1).append("步：")
                            .append(stackTraceElement.toString())
                        sb.append("\n")
                    }
                }
            }
            val crashPrintlnLog = sb.toString()
            Log.d("LPCrash", crashPrintlnLog)
        } catch (t: Throwable) {
            Log.d("LPCrash", "printCrashLog() --Exception：    $t")
        }
    }
}

/*
 * Shows a non-cancelable download dialog with a progress bar and three text labels, and lets
 * callers push progress values and text into it. Every setter posts its change through one Handler
 * created in the constructor. Views are therefore touched on the thread whose Looper was current
 * when the dialog was built. Updates apply in the order they were posted.
 */
package com.calrero.flutter_swift_tools.upgrade

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.calrero.flutter_swift_tools.R

class DownloadApkDialog(context: Context) : Dialog(context, R.style.upgradeDialog) {
    private val progressBar: ProgressBar
    private val tvProgress: TextView
    private val tvCurrent: TextView
    private val tvMax: TextView
    private val viewUpdateHandler: Handler


    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(null)
        val view = layoutInflater.inflate(R.layout.dialog_download_new_version, null)
        progressBar = view.findViewById<View>(R.id.progress_bar) as ProgressBar
        tvProgress = view.findViewById<View>(R.id.tv_progress) as TextView
        tvCurrent = view.findViewById<View>(R.id.tv_current) as TextView
        tvMax = view.findViewById<View>(R.id.tv_max) as TextView
        // The no-argument Handler binds to the constructing thread's Looper, so the dialog must be
        // created on a Looper thread, normally the main thread.
        viewUpdateHandler = Handler()
        setContentView(view)
    }

    fun setMaxString(maxString: String?) {
        viewUpdateHandler.post { tvMax.setText(maxString) }
    }

    fun setCurrentString(currentString: String) {
        // A slash is appended so the current value reads like "5/" beside the max label.
        viewUpdateHandler.post { tvCurrent.setText("$currentString/") }
    }

    fun setPercentString(percentString: String?) {
        viewUpdateHandler.post { tvProgress.setText(percentString) }
    }

    fun updateProgress(progress: Int) {
        viewUpdateHandler.post { progressBar.setProgress(progress) }
    }

    /**
     * ProgressBar clamps progress into its range, so post this before updateProgress when the max
     * is not 100; posts run in order.
     */
    fun setMaxProgress(maxProgress: Int) {
        viewUpdateHandler.post { progressBar.setMax(maxProgress) }
    }
}

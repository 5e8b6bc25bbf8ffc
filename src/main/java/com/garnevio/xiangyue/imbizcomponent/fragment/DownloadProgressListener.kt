/*
 * Download observer that writes progress into an optional two-button dialog and closes the dialog
 * on completion.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import androidx.fragment.app.FragmentActivity
import app.download.ApkDownloader
import app.support.AppContext
import app.ui.dialog.DoubleButtonDialog
import com.garnevio.xiangyue.imbizcomponent.R

/**
 * 下载进度监听事件
 */
class DownloadProgressListener internal constructor(
    private val dialog: DoubleButtonDialog?,
    activity: FragmentActivity,
) : ApkDownloader.DownloadObserver(activity) {
    override fun onProgress(progress: Int) {
        super.onProgress(progress)
        // Progress 42 shows the localized label followed by 42%.
        dialog?.setContent(AppContext.getString(R.string.downloading_updates) + progress + "%")
        // Values of 100 or more dismiss; a null dialog skips both steps.
        if (progress >= 100) {
            dialog?.dismiss()
        }
    }
}

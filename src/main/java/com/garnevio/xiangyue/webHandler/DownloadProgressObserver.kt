/*
 * Shows an APK download's progress in the update dialog. Each value goes to the base observer and,
 * if the dialog is an ApkVersionUpdateDialog, to its progress bar. At 100 a completion event is
 * posted and the dialog dismissed, and an error posts a failure event instead.
 */
package com.garnevio.xiangyue.webHandler

import android.app.Activity
import android.app.Dialog
import com.garnevio.xiangyue.commoncomponent.dialog.ApkVersionUpdateDialog
import com.garnevio.xiangyue.commoncomponent.track.code.UpdateApkUpdateCompleteTrack
import com.garnevio.xiangyue.commoncomponent.track.code.UpdateApkUpdateFailTrack
import com.garnevio.xiangyue.commoncomponent.user.entity.GSUpdateModel
import app.download.ApkDownloader
import app.event.bus.EventPoster

class DownloadProgressObserver(
        private val dialog: Dialog,
        private val model: GSUpdateModel,
        activity: Activity
) : ApkDownloader.DownloadObserver(activity) {

    override fun onProgress(percent: Int) {
        super.onProgress(percent)
        if (dialog is ApkVersionUpdateDialog) {
            dialog.setProgress(percent)
        }
        // Any value of 100 or more counts as finished; lower values only move the bar.
        if (percent >= 100) {
            EventPoster.postSafely(UpdateApkUpdateCompleteTrack(model.version))
            dialog.dismiss()
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        EventPoster.postSafely(UpdateApkUpdateFailTrack(model.version))
    }
}

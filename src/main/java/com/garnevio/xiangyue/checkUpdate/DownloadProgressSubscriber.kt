/*
 * Observes an APK download and forwards its progress. Each emitted value becomes an integer
 * progress, which is shown on the activity's rmTipsDialog when that dialog exists. At 100 or more,
 * it posts a completion track event and dismisses the update dialog. Errors post a failure track
 * event after the base handling.
 */
package com.garnevio.xiangyue.checkUpdate

import android.app.Dialog
import app.download.ApkDownloader
import app.event.bus.EventPoster
import com.garnevio.xiangyue.commoncomponent.track.code.UpdateApkUpdateCompleteTrack
import com.garnevio.xiangyue.commoncomponent.track.code.UpdateApkUpdateFailTrack
import com.garnevio.xiangyue.commoncomponent.user.entity.GSUpdateModel

class DownloadProgressSubscriber(
    private val activity: GSSettingVMActivity,
    private val model: GSUpdateModel,
    private val dialog: Dialog,
) : ApkDownloader.DownloadObserver(activity) {

    override fun onProgress(progress: Int) {
        super.onProgress(progress)
        activity.rmTipsDialog?.setProgress(progress)
        // Download finished: track it and close the update dialog
        if (progress >= 100) {
            EventPoster.postSafely(UpdateApkUpdateCompleteTrack(model.version))
            dialog.dismiss()
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        EventPoster.postSafely(UpdateApkUpdateFailTrack(model.version))
    }

    override fun onNext(o: Any) {
        // Emissions must be Numbers, since the cast throws ClassCastException otherwise; a value
        // like 42.7 becomes progress 42.
        onProgress((o as Number).toInt())
    }
}

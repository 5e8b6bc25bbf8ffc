/*
 * Click handler for accepting an update. It posts an update-click track event, shows a downloading
 * toast, resets the tips dialog progress to 0, and then starts the APK download.
 */
package com.garnevio.xiangyue.checkUpdate

import android.app.Dialog
import app.download.ApkDownloader
import app.event.bus.EventPoster
import app.util.CommonToast
import com.garnevio.xiangyue.checkupdate.R
import com.garnevio.xiangyue.commoncomponent.track.code.UpdateApkUpdateClickTrack
import com.garnevio.xiangyue.commoncomponent.user.entity.GSUpdateModel

class UpdateConfirmAction(
    private val gsUpdateModel: GSUpdateModel,
    private val activity: GSSettingVMActivity,
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        EventPoster.postSafely(UpdateApkUpdateClickTrack(gsUpdateModel.version))
        CommonToast.showLong(activity.getString(R.string.server_downloading))
        activity.rmTipsDialog?.setProgress(0)
        // The dialog stays open here; DownloadProgressSubscriber dismisses it once progress
        // reaches 100.
        ApkDownloader.startDownload(activity, gsUpdateModel.url)
            .subscribe(DownloadProgressSubscriber(activity, gsUpdateModel, dialog))
    }
}

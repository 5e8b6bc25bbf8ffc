/*
 * Click handler for cancelling an update. It dismisses the dialog first, then posts a cancel-click
 * track event carrying the update model's version.
 */
package com.garnevio.xiangyue.checkUpdate

import android.app.Dialog
import app.event.bus.EventPoster
import com.garnevio.xiangyue.commoncomponent.track.code.UpdateApkCancelClickTrack
import com.garnevio.xiangyue.commoncomponent.user.entity.GSUpdateModel

class UpdateCancelAction(
    private val gsUpdateModel: GSUpdateModel,
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
        EventPoster.postSafely(UpdateApkCancelClickTrack(gsUpdateModel.version))
    }
}

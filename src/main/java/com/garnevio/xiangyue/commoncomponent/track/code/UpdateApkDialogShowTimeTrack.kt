package com.garnevio.xiangyue.commoncomponent.track.code

import androidx.annotation.Keep
import app.tracker.annotation.TrackEvent
import tech.fenmeria.tracker.model.LogType

@TrackEvent(md_eid = "update_apk_dialog_show", md_etype = LogType.Other, isRealTime = false)
@Keep
class UpdateApkDialogShowTimeTrack(
    val version: String?
)

package com.garnevio.xiangyue.commoncomponent.track.code

import androidx.annotation.Keep
import app.tracker.annotation.TrackEvent
import tech.fenmeria.tracker.model.LogType

@TrackEvent(md_eid = "update_apk_cancel_click", md_etype = LogType.Click, isRealTime = false)
@Keep
class UpdateApkCancelClickTrack(
    val version: String?
)

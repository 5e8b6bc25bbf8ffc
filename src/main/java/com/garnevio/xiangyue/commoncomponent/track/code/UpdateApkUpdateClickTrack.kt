package com.garnevio.xiangyue.commoncomponent.track.code

import androidx.annotation.Keep
import app.tracker.annotation.TrackEvent
import tech.fenmeria.tracker.model.LogType

@TrackEvent(md_eid = "update_apk_update_click", md_etype = LogType.Click, isRealTime = false)
@Keep
class UpdateApkUpdateClickTrack(
    val version: String?
)

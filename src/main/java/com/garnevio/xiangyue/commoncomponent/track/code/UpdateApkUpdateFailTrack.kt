package com.garnevio.xiangyue.commoncomponent.track.code

import androidx.annotation.Keep
import app.tracker.annotation.TrackEvent
import tech.fenmeria.tracker.model.LogType

@TrackEvent(md_eid = "update_apk_update_fail", md_etype = LogType.Action, isRealTime = false)
@Keep
class UpdateApkUpdateFailTrack(
    val version: String?
)

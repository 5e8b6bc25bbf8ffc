package com.garnevio.xiangyue.commoncomponent.track.code

import androidx.annotation.Keep
import app.tracker.annotation.TrackEvent
import tech.fenmeria.tracker.model.LogType

@TrackEvent(md_eid = "match", md_etype = LogType.Action, isRealTime = false)
@Keep
class TrackMatch(
    val time: String,
    val type: Int
)

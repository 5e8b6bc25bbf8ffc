package com.garnevio.xiangyue.commoncomponent.track.code

import androidx.annotation.Keep
import app.tracker.annotation.TrackEvent
import tech.fenmeria.tracker.model.LogType

@TrackEvent(md_eid = "pair_receive_switch", md_etype = LogType.Click, isRealTime = false)
@Keep
class PairReceiveSwitchTrack(
    val action: Any?,
    val time: String
)

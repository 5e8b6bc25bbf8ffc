package com.garnevio.xiangyue.commoncomponent.track.code

import androidx.annotation.Keep
import app.tracker.annotation.TrackEvent
import tech.fenmeria.tracker.model.LogType

@TrackEvent(md_eid = "pay_fail", md_etype = LogType.Action, isRealTime = false)
@Keep
class PayFailTrack(
    val reason: String,
    val pay_type: Int,
    val order_id: String
)

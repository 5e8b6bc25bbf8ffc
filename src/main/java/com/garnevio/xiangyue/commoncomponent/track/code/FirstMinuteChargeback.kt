package com.garnevio.xiangyue.commoncomponent.track.code

import androidx.annotation.Keep
import app.event.bus.EventPoster
import app.tracker.annotation.TrackEvent
import tech.fenmeria.tracker.model.LogType

/** The first-minute recharge dialog of a call: shown, dismissed (2), pay clicked (3), paid (4). */
@TrackEvent(md_eid = "first_minute_chargeback", md_etype = LogType.Action, isRealTime = false)
@Keep
class FirstMinuteChargeback(
    val call_id: String?,
    val trigger_time: Any?,
    val button_type: String,
    val money: String?
) {
    fun sendTrack() = EventPoster.post(this)
}

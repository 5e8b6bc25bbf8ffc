package com.garnevio.xiangyue.commoncomponent.track.code

import androidx.annotation.Keep
import app.tracker.annotation.TrackEvent
import tech.fenmeria.tracker.model.LogType

/** Random match: 0 asked, 1 matched, 2 cancelled, 4 timed out. */
@TrackEvent(md_eid = "match", md_etype = LogType.Action, isRealTime = false)
@Keep
class TrackMatch(
    val time: String,
    val type: Int,
    /** The matched peer (type 1, a match pushed on the long link). */
    val peer_uid: Long = 0
)

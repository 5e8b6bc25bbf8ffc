package com.garnevio.xiangyue.commoncomponent.track.code

import androidx.annotation.Keep
import app.tracker.annotation.TrackEvent
import tech.fenmeria.tracker.model.LogType

@TrackEvent(md_eid = "notification_bar_show", md_etype = LogType.Other, isRealTime = false)
@Keep
class NotificationBarShowNum(
    val uid: String
)

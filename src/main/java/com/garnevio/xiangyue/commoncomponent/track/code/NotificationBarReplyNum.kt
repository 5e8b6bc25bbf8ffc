package com.garnevio.xiangyue.commoncomponent.track.code

import androidx.annotation.Keep
import app.tracker.annotation.TrackEvent
import tech.fenmeria.tracker.model.LogType

@TrackEvent(md_eid = "notification_bar_reply", md_etype = LogType.Click, isRealTime = false)
@Keep
class NotificationBarReplyNum(
    val uid: String
)

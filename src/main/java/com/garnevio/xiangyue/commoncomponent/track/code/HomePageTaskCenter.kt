package com.garnevio.xiangyue.commoncomponent.track.code

import androidx.annotation.Keep
import app.tracker.annotation.TrackEvent
import tech.fenmeria.tracker.model.LogType

@TrackEvent(md_eid = "home_page_task_center", md_etype = LogType.Click, isRealTime = false)
@Keep
class HomePageTaskCenter(
    val uid: String
)

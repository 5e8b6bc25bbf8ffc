package com.garnevio.xiangyue.commoncomponent.track.bean

import androidx.annotation.Keep
import app.tracker.annotation.TrackEvent
import tech.fenmeria.tracker.model.LogType

/** The greeting dialog's choice: type 1 a saved greeting picked, 2 add one; state and result of the send. */
@TrackEvent(md_eid = "say_hi_common_msg", md_etype = LogType.Click, isRealTime = false)
@Keep
class SayHiTrackBean {
    var type: Int = 0
    var state: Int = -1
    var reult: String = ""
}

package com.garnevio.xiangyue.commoncomponent.track.code

import androidx.annotation.Keep
import app.tracker.annotation.TrackEvent
import tech.fenmeria.tracker.model.LogType

@TrackEvent(md_eid = "red_packet_rain", md_etype = LogType.Action, isRealTime = false)
@Keep
class RedPacketRainTrack(
    val status: Any?,
    val token: Any?,
    val uid: String,
    val total_num: String,
    val click_count: String,
    val save_count: String,
    val props_num: String,
    val is_recovered: Any?,
    val yuanbao_num: Any?,
    val gift_bag_num: Any?,
    val duration: String,
    val restart_app: Boolean
)

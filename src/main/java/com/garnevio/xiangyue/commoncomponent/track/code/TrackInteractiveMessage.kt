package com.garnevio.xiangyue.commoncomponent.track.code

import androidx.annotation.Keep

import app.tracker.annotation.TrackEvent

import tech.fenmeria.tracker.model.LogType

/**
 * 互动消息点击
 */
@TrackEvent(md_eid = "interactive_message_click", md_etype = LogType.Click, isRealTime = false)
@Keep
class TrackInteractiveMessage(
    val clickType: Int,
    val clickTime: String,
    val peer_uid: String
)

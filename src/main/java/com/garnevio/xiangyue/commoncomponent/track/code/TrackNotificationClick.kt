package com.garnevio.xiangyue.commoncomponent.track.code

import androidx.annotation.Keep

import app.tracker.annotation.TrackEvent

import tech.fenmeria.tracker.model.LogType

/**
 * 通知点击
 */
@TrackEvent(md_eid = "notification_click", md_etype = LogType.Click, isRealTime = false)
@Keep
class TrackNotificationClick(
    val notificationClickType: Int,
    val clickTime: String
)

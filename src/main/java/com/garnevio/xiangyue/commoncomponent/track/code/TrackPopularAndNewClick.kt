package com.garnevio.xiangyue.commoncomponent.track.code

import androidx.annotation.Keep

import app.tracker.annotation.TrackEvent

import tech.fenmeria.tracker.model.LogType

/**
 * 热门与新人点击
 */
@TrackEvent(md_eid = "popular_and_new_click", md_etype = LogType.Click, isRealTime = false)
@Keep
class TrackPopularAndNewClick(
    val clickTime: String,
    val clickType: Int
)

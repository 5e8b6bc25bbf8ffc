package com.garnevio.xiangyue.videochat.chat.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** Push xiangyue.pair.c.gt: coins run short during a call; the time it was raised. */
@Keep
class VideoChatRechargeTipsEntity(
    @SerializedName("event_time") val eventTime: Long = 0
)

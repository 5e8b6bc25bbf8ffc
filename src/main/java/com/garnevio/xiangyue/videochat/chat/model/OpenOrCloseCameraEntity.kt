package com.garnevio.xiangyue.videochat.chat.model

import androidx.annotation.Keep

/** Push xiangyue.call.n.ca: the peer turned its camera on or off. */
@Keep
class OpenOrCloseCameraEntity(val call_id: String? = null, val status: Int = 0)

package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** A red-packet rain of a call (RED_PACKET_RAIN_DETAIL): its token, how long it falls (s), packets and gift bags. */
@Keep
class RedPacketRainConfig(
    val token: String = "",
    val duration: Int = 0,
    val num: Int = 0,
    val props_num: Int = 0
)

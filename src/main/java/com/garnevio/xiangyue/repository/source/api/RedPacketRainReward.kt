package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class RedPacketRainReward(
    val yuanbao: String? = null,
    val props_list: String? = null
)

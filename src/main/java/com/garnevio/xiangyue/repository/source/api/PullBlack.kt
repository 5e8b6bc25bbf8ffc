package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class PullBlack(
    val peerUid: Any? = null,
    val arg2: Any? = null
)

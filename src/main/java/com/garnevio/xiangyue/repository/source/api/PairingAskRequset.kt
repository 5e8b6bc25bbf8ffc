package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class PairingAskRequset(
    val arg1: Any? = null,
    val uid: Any? = null
)

package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class PairingAskRequset(
    val type: Any? = null,
    val uid: Any? = null
)

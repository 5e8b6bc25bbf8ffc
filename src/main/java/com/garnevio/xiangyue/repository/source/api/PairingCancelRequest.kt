package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class PairingCancelRequest(
    val ask: Any? = null,
    val status: Any? = null
)

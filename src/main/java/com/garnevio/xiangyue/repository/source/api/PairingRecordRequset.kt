package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class PairingRecordRequset(
    val uid: Any? = null,
    val askNo: Any? = null
)

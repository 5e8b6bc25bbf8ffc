package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class CheckCertRequest(
    val uid: Any? = null,
    val arg2: Any? = null,
    val orderNo: Any? = null,
    val idStr: Any? = null,
    val arg5: Any? = null,
    val nameStr: Any? = null,
    val liveRate: Any? = null,
    val similarity: Any? = null,
    val occurredTime: Any? = null,
    val arg10: Any? = null,
    val arg11: Any? = null
)

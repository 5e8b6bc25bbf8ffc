package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class PostWYYDDataRequest(
    val msgtkno: Any? = null,
    val arg2: Any? = null
)

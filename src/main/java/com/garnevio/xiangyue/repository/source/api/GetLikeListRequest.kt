package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class GetLikeListRequest(
    val count: Any? = null,
    val start: Any? = null
)

package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class UserVideo(
    val url: String? = null,
    val stat: Int? = null
)

package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class BannerResult(
    val list: String? = null,
    val is_scroll: Int? = null
)

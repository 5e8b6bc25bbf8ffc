package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class HallItemModel(
    val userInfo: String? = null,
    val onlineInfo: String? = null,
    val operate: Int? = null
)

package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class PayResultEntity(
    val balance_detail: String? = null,
    val num: Int? = null
)

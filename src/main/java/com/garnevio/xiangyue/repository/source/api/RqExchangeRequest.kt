package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class RqExchangeRequest(
    val arg1: Any? = null,
    val id: Any? = null,
    val coin_cost_num: Any? = null
)

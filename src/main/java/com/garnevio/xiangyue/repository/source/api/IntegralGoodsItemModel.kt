package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class IntegralGoodsItemModel(
    val coin_exchange_num: Int? = null,
    val coin_cost_num: Int? = null
)

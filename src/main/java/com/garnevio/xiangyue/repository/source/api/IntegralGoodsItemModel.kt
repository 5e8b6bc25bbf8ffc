package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** One exchange goods: coin_cost_num of coin_cost_type ("gold" or points) buys coin_exchange_num coins. */
@Keep
class IntegralGoodsItemModel(
    val id: Long = 0,
    val coin_exchange_num: Int = 0,
    val coin_cost_num: Int = 0,
    val coin_cost_type: String? = null,
    var selected: Boolean = false
)

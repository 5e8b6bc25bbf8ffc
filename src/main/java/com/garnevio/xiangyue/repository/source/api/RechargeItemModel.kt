package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class RechargeItemModel(
    val chargeId: String? = null,
    val goldNum: Int? = null,
    val money: String? = null,
    val coupon: String? = null,
    val imageUrl: String? = null,
    val activityInfo: String? = null,
    val selected: Boolean? = null
)

package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** One coin level of the recharge list. */
@Keep
class RechargeItemModel(
    val chargeId: Long = 0,
    val goldNum: Int = 0,
    val money: Float = 0f,
    val coupon: RechargeCoupon? = null,
    val imageUrl: String? = null,
    val activityInfo: RechargeActivityInfo? = null,
    var selected: Boolean = false
)

/** A coupon on a coin level: what is paid with it. */
@Keep
class RechargeCoupon(val id: Long = 0, val money: Float = 0f)

/** The tag on a coin level (type 1 = first recharge). */
@Keep
class RechargeActivityInfo(val type: Int = 0, val text: String? = null)

package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** XIANGYUE reward offered for a coin level: extra coins, price, and the chat time it buys. */
@Keep
class RechargeRewardData(
    val bonus_num: Int = 0,
    val money_cent: Int = 0,
    val gold_num: Int = 0,
    val cost_im_times: Long = 0,
    val cost_call_seconds: String? = null,
    val charge_id: Long = 0
)

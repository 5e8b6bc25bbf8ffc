package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class RechargeRewardData(
    val bonus_num: Int? = null,
    val money_cent: Int? = null,
    val gold_num: Int? = null,
    val cost_im_times: Long? = null,
    val cost_call_seconds: String? = null,
    val charge_id: Long? = null
)

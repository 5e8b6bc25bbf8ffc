package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** XIANGYUE_APP_RECENT_RECHARGE_HISTORY: lines for the recharge marquee. */
@Keep
class RspGetRechargeHistoryEntity(val list: List<String>? = null)

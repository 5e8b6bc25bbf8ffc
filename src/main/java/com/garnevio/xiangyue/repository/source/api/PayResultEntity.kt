package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** XIANGYUE_PAY_DETAIL_GET: the state of an order (2 = paid) and the balance after it. */
@Keep
class PayResultEntity(
    val orderState: Int = 0,
    val num: Int = 0,
    val balance_detail: BalanceDetail = BalanceDetail()
)

/** Coins after a recharge: bought and given. */
@Keep
class BalanceDetail(val coin_num: Int = 0, val gift_coin_num: Int = 0)

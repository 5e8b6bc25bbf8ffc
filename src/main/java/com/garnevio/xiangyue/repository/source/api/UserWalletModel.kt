package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** The wallet: coins (gold), points, and the points earned today. */
@Keep
class UserWalletModel(
    val coin_info: WalletAmount = WalletAmount(),
    val point_info: WalletAmount = WalletAmount(),
    val today_point_info: WalletAmount = WalletAmount()
)

@Keep
class WalletAmount(val num: Double = 0.0)

package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** XIANGYUE_PAY_PRODUCT_LIST: the coin levels, the balance and the pay channels. */
@Keep
class RspGetRechargeInfoEntity(
    val coin_num: Int = 0,
    val gift_coin_num: Int = 0,
    val gift_coin_explain: GiftCoinExplainModel? = null,
    val wx_pay: String? = null,
    val wx_mini_id: String? = null,
    val rechargeList: List<RechargeItemModel>? = null,
    val default_position: Int? = null,
    val desc: String? = null,
    val manner_settings: MannerSetting = MannerSetting(emptyList(), "")
)

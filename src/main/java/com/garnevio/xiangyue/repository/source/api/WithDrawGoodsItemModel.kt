package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** One withdraw goods: from_coin_num points give to_coin_num yuan. */
@Keep
class WithDrawGoodsItemModel(val to_coin_num: Long = 0, val from_coin_num: Long = 0)

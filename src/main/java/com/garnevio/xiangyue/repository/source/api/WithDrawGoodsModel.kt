/*
 * Wraps a possibly null list of withdraw goods items.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class WithDrawGoodsModel(
    val goods: List<WithDrawGoodsItemModel>?
)

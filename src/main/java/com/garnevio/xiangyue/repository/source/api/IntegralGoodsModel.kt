/*
 * Wraps a nullable list of IntegralGoodsItemModel, kept from shrinking by @Keep.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class IntegralGoodsModel(
    val goods: List<IntegralGoodsItemModel>?
)

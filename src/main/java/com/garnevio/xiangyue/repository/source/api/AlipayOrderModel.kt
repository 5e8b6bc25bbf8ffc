/*
 * Order model with a nullable order_id (bound by @SerializedName) and a nullable detail.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AlipayOrderModel(
    @SerializedName("order_id")
    val orderId: String?,
    val detail: AlipayFieldModel?
)

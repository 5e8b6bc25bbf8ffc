/*
 * Carries an order id, read from the JSON key order_id, and its WeChat payment detail.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName


@Keep
class WechatOrderModel(
    @SerializedName("order_id")
    val orderId: String?,
    val detail: WechatFieldModel?
) {
    /**
     * With a null detail, each ?. check yields null, which counts as empty, so the result is
     * false.
     */
    fun isAvailable(): Boolean =
        !detail?.noncestr.isNullOrEmpty() && !orderId.isNullOrEmpty() && !detail?.partnerid.isNullOrEmpty() && !detail?.prepayid.isNullOrEmpty() && !detail?.sign.isNullOrEmpty()
}

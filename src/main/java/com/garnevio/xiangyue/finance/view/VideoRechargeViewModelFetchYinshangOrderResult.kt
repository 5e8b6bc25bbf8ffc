/*
 * Forwards the order request to walletApi's Yinshang order call, with an empty string as its
 * second argument, and returns the response unchanged.
 */
package com.garnevio.xiangyue.finance.view

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.RqGetOrderParams
import com.garnevio.xiangyue.repository.source.api.YinshangOrderModel

// region 银商支付
internal suspend fun VideoRechargeViewModel.fetchYinshangOrderResult(
    requestBody: RqGetOrderParams
): GSBaseResponse<YinshangOrderModel> {
    return walletApi.createYinshangOrder(requestBody, "")
}

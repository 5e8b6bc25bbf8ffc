/*
 * Sends a prepared order request to walletApi.createAlipayOrder with an empty second argument and
 * returns the response unchanged, so the caller must check data and error_msg.
 */
package com.garnevio.xiangyue.finance.view

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.AlipayOrderModel
import com.garnevio.xiangyue.repository.source.api.RqGetOrderParams
import kotlinx.coroutines.CoroutineScope

private class VideoRechargeViewModelYeepayOrderResult(
    val viewModel: VideoRechargeViewModel,
    val requestBody: RqGetOrderParams
) {
    suspend operator fun invoke(scope: CoroutineScope): GSBaseResponse<AlipayOrderModel> {
        return viewModel.walletApi.createAlipayOrder(requestBody, "")
    }
}

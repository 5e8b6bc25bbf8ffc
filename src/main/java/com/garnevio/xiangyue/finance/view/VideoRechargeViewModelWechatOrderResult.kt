/*
 * Sends a prepared order request to walletApi.createWechatOrder with an empty second argument and
 * returns the response unchanged. VideoRechargeViewModelFetchWechatOrderInfo calls it inside
 * Dispatchers.IO.
 */
package com.garnevio.xiangyue.finance.view

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.RqGetOrderParams
import com.garnevio.xiangyue.repository.source.api.WechatOrderModel
import kotlinx.coroutines.CoroutineScope

internal class VideoRechargeViewModelWechatOrderResult(
    val viewModel: VideoRechargeViewModel,
    val requestBody: RqGetOrderParams
) {
    suspend operator fun invoke(scope: CoroutineScope): GSBaseResponse<WechatOrderModel> {
        return viewModel.walletApi.createWechatOrder(requestBody, "")
    }
}

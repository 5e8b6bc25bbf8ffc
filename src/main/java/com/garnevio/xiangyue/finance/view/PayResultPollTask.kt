/*
 * Performs one poll of a payment's state: run() fetches the pay detail for orderId on IO, and on
 * an error response or a pending state (0) posts the decremented count with orderId to
 * retryResult, while success (2) posts the detail to payResult.
 */
package com.garnevio.xiangyue.finance.view

import app.util.CommonToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PayResultPollTask(
    private val retryCount: Int,
    private val viewModel: VideoRechargeViewModel,
    private val orderId: String
) {
    suspend fun run() {
        // With retryCount 3, any retry request carries 2; run() itself never checks for zero.
        val remainCount = retryCount - 1
        val response = withContext(Dispatchers.IO) {
            viewModel.walletApi.getPayDetail(orderId)
        }
        // A null response, null data or an orderState other than 0 or 2 publishes nothing, so no
        // retry is requested.
        response?.let {
            if (it.dm_error != 0) {
                CommonToast.showShort(it.error_msg ?: "")
                viewModel.retryResult.value = Pair(remainCount, orderId)
            } else {
                it.data?.let { data ->
                    when (data.orderState) {
                        0 -> {
                            //等待后轮询
                            viewModel.retryResult.value = Pair(remainCount, orderId)
                        }
                        2 -> {
                            //充值成功
                            viewModel.payResult.value = data
                        }
                    }
                }
            }
        }
    }
}

/*
 * Builds an order request for the recharge scene and publishes the result to the view model's
 * LiveData. invoke lays out the scene info based on from and sends the request on Dispatchers.IO
 * through VideoRechargeViewModelWechatOrderResult. Back on the caller's context, it sets
 * orderLiveData or errorLiveData, so the caller must be on the main thread.
 */
package com.garnevio.xiangyue.finance.view

import androidx.lifecycle.MutableLiveData
import com.garnevio.xiangyue.repository.source.api.GetOrderExtra
import com.garnevio.xiangyue.repository.source.api.GetOrderSceneInfo
import com.garnevio.xiangyue.repository.source.api.RqGetOrderParams
import com.garnevio.xiangyue.repository.source.api.WechatOrderModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class VideoRechargeViewModelFetchWechatOrderInfo(
    val from: Int,
    val peerId: Long,
    val callMessageId: String,
    val orderId: Long,
    val viewModel: VideoRechargeViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // When from is 2 or 3, callMessageId goes in the fourth GetOrderSceneInfo argument and the
        // third is empty. Any other value, such as 1, swaps them.
        val currentSceneInfo =
            if (from == 2
                || from == 3
            ) {
                GetOrderExtra(GetOrderSceneInfo(from, peerId, "", callMessageId))
            } else {
                GetOrderExtra(GetOrderSceneInfo(from, peerId, callMessageId, ""))
            }

        val requestBody = RqGetOrderParams(orderId, "weixin", currentSceneInfo)
        val response = withContext(Dispatchers.IO) {
            VideoRechargeViewModelWechatOrderResult(viewModel, requestBody).invoke(scope = this)
        }
        // A non-null data field counts as success. Otherwise error_msg is shown.
        if (response?.data != null) {
            // 请求成功
            (viewModel.orderLiveData as MutableLiveData<WechatOrderModel>).value = response.data
        } else {
            // 请求失败
            viewModel.errorLiveData.value = response.error_msg
        }

    }
}

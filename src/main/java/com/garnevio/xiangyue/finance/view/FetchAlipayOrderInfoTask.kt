/*
 * Requests an Alipay order for orderId: run() builds the body from the scene from, peerId and
 * callMessageId, calls walletApi.createAlipayOrder on the IO dispatcher, then publishes either the
 * order data to alipayOrder or error_msg to alipayError.
 */
package com.garnevio.xiangyue.finance.view

import com.garnevio.xiangyue.repository.source.api.AlipayOrderModel
import com.garnevio.xiangyue.repository.source.api.GetOrderExtra
import com.garnevio.xiangyue.repository.source.api.GetOrderSceneInfo
import com.garnevio.xiangyue.repository.source.api.RqGetOrderParams
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchAlipayOrderInfoTask(
    private val from: Int,
    private val peerId: Long,
    private val callMessageId: String,
    private val orderId: Long,
    private val viewModel: VideoRechargeViewModel
) {
    suspend fun run() {
        // scenes 2 and 3 carry the message id in the fourth field, all others in the third
        val extra = if (from == 2 || from == 3) {
            GetOrderExtra(GetOrderSceneInfo(from, peerId, "", callMessageId))
        } else {
            GetOrderExtra(GetOrderSceneInfo(from, peerId, callMessageId, ""))
        }
        val body = RqGetOrderParams(orderId, "alipay", extra)
        // Only the network call runs on IO; execution resumes on the caller's dispatcher, where
        // the LiveData writes below happen.
        val alipayResponse = withContext(Dispatchers.IO) {
            viewModel.walletApi.createAlipayOrder(body, "")
        }
        // Data takes precedence; error_msg is used only when data is null.
        if (alipayResponse?.data != null) (viewModel.alipayOrder as MutableLiveData<AlipayOrderModel>).value = alipayResponse.data
        else viewModel.alipayError.value = alipayResponse!!.error_msg
    }
}

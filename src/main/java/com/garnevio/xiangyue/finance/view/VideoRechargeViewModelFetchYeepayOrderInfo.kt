/*
 * Builds a Yeepay order request from the call scene and the order id, sends it through walletApi
 * on the IO dispatcher, and reports the result in yeepayOrderLiveData as a Pair of a success flag
 * and either the payment URI or the error message.
 */
package com.garnevio.xiangyue.finance.view

import com.garnevio.xiangyue.repository.source.api.GetOrderExtra
import com.garnevio.xiangyue.repository.source.api.GetOrderSceneInfo
import com.garnevio.xiangyue.repository.source.api.RqGetOrderParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取易宝支付URL
 */
internal suspend fun VideoRechargeViewModel.fetchYeepayOrderInfo(
    from: Int,
    peer_id: Long,
    callMessageId: String,
    orderId: Long
) {
    // scenes 2 and 3 carry the call message id in the fourth field, all others in the third
    val sceneInfo = when (from) {
        2, 3 -> {
            GetOrderExtra(
                GetOrderSceneInfo(
                    from,
                    peer_id,
                    "",
                    callMessageId
                )
            )
        }
        else -> {

            GetOrderExtra(
                GetOrderSceneInfo(
                    from,
                    peer_id,
                    callMessageId,
                    ""
                )
            )

        }
    }
    val requestBody = RqGetOrderParams(
        orderId,
        "yeepay",
        sceneInfo
    )
    // withContext resumes on the caller's dispatcher, so the LiveData writes below run there and
    // not on IO.
    val payData = withContext(Dispatchers.IO) {
        walletApi.createYeepayOrder(requestBody)
    }

    // A missing detail or uri still counts as success, so the Pair is true with an empty string.
    payData?.data?.let {
        yeepayOrderLiveData.value =
            Pair(true, it.detail?.uri ?: "")
    } ?: let {
        yeepayOrderLiveData.value = Pair(false, payData.error_msg)
    }
}

/*
 * Builds a Yinshang order request from the call scene and the order id, then fetches it on the IO
 * dispatcher through fetchYinshangOrderResult. With data present it clears messageLiveData and
 * passes the returned detail to openPayUrl with the given context. Otherwise it posts the
 * response's error message to messageLiveData.
 */
package com.garnevio.xiangyue.finance.view

import android.content.Context
import com.garnevio.xiangyue.repository.source.api.GetOrderExtra
import com.garnevio.xiangyue.repository.source.api.GetOrderSceneInfo
import com.garnevio.xiangyue.repository.source.api.RqGetOrderParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun VideoRechargeViewModel.fetchYinshangOrderInfo(
    from: Int,
    peer_id: Long,
    callMessageId: String,
    orderId: Long,
    context: Context
) {
    // scenes 2 and 3 carry the call message id in the fourth field, all others in the third
    val sceneInfo = when (from) {
        // For example, from=2 gives (2, peer_id, "", callMessageId), while from=5 gives (5,
        // peer_id, callMessageId, "").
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
        "yinshang",
        sceneInfo
    )
    val payData = withContext(Dispatchers.IO) {
        fetchYinshangOrderResult(requestBody)
    }

    payData?.data?.let {
        // Setting the message to empty first removes any earlier error text before openPayUrl is
        // called.
        messageLiveData.value = ""
        openPayUrl("${it.detail}", context)
    } ?: let {
        messageLiveData.value = payData.error_msg
    }
}

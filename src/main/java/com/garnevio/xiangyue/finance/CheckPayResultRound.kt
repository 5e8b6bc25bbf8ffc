/*
 * Runs one round of checking an order's payment: the pay detail is fetched on the IO dispatcher,
 * then an error or a pending state starts another query, and state 2 shows success.
 */
package com.garnevio.xiangyue.finance

import app.util.CommonToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RechargeActivity.checkPayResultRound(retryCount: Int, orderId: String) {
    // Each round passes retryQuery one less than it received, so 3 becomes 2.
    val count = retryCount - 1
    val rsp = withContext(Dispatchers.IO) {
        peekFinanceApi().getPayDetail(orderId)
    }
    // A null response or null data ends the round with no toast and no retry, as does any state
    // other than 0 or 2.
    rsp?.let {
        if (it.dm_error != 0) {
            CommonToast.showShort(it.error_msg ?: "")
            retryQuery(count, orderId)
        } else {
            it.data?.let { detail ->
                when(detail.orderState) {
                    0 -> {
                        retryQuery(count, orderId)
                    }
                    2 -> {
                        showPaySuccess(detail)
                    }
                }
            }
        }
    }
}

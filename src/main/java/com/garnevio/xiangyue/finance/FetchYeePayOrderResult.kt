/*
 * Creates a payment order from the given request through the finance API's createAlipayOrder call
 * and returns the wrapped order model unchanged.
 */
package com.garnevio.xiangyue.finance

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.AlipayOrderModel
import com.garnevio.xiangyue.repository.source.api.RqGetOrderParams

suspend fun fetchYeePayOrderResult(activity: RechargeActivity, requestBody: RqGetOrderParams): GSBaseResponse<AlipayOrderModel> {
    return activity.peekFinanceApi().createAlipayOrder(requestBody, "")
}

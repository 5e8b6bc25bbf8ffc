/*
 * Creates a payment order from the given request through the finance API's createYinshangOrder
 * call and returns the wrapped order model unchanged.
 */
package com.garnevio.xiangyue.finance

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.RqGetOrderParams
import com.garnevio.xiangyue.repository.source.api.YinshangOrderModel

suspend fun fetchYinshangOrderResult(activity: RechargeActivity, requestBody: RqGetOrderParams): GSBaseResponse<YinshangOrderModel> {
    return activity.peekFinanceApi().createYinshangOrder(requestBody, "")
}

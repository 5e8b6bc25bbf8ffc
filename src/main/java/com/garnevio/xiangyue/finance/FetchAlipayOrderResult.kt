/*
 * Asks the finance API to create an Alipay order from the given parameters, passing an empty
 * second argument, and returns its response unchanged.
 */
package com.garnevio.xiangyue.finance

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.AlipayOrderModel
import com.garnevio.xiangyue.repository.source.api.RqGetOrderParams

suspend fun RechargeActivity.fetchAlipayOrderResult(requestBody: RqGetOrderParams): GSBaseResponse<AlipayOrderModel> {
    return peekFinanceApi().createAlipayOrder(requestBody, "")
}

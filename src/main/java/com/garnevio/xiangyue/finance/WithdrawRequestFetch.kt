/*
 * Suspends while submitting a withdraw application, wrapping the given request string in an
 * RqWithdrawBody before passing it to the finance API.
 */
package com.garnevio.xiangyue.finance

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.RqWithdrawBody
import app.network.model.BaseResponse

suspend fun fetchWithdrawRequest(activity: WithdrawActivity, requestStr: String): GSBaseResponse<BaseResponse> {
    val api = WithdrawActivity.financeApiOf(activity)
    return api.applyWithdraw(RqWithdrawBody(requestStr))
}

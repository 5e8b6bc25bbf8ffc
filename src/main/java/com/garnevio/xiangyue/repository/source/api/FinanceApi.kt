package com.garnevio.xiangyue.repository.source.api

import app.api.ApiResponse
import app.network.api.WalletApi
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The finance API: the same service as app.network.api.WalletApi. The defaults below are the other
 * names callers use for its calls.
 */
interface FinanceApi : WalletApi {

    suspend fun queryPayResult(orderId: String) = getPayDetail(orderId)

    suspend fun loadUserCertDetail() = getCertUserDetail()

    suspend fun realNameUserCert() = getCertUserDetail()

    suspend fun twoCertDetail() = getTwoFactorCertDetail()

    suspend fun sendWithdraw(requestStr: String) = applyWithdraw(RqWithdrawBody(requestStr))

    /** Yeepay orders are PRE_PAY_ORDER_V2 orders answered like Alipay's (detail.uri). */
    suspend fun createYeepayOrder(params: RqGetOrderParams, tdid: String = "") = createAlipayOrder(params, tdid)

    @GET("XIANGYUE_USER_CLIENT_SWITCH")
    suspend fun getCanScreenShots(@Query("yd_token") yd_token: String): ApiResponse<CheckCanScreenShots>
}

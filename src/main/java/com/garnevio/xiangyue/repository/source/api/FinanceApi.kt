package com.garnevio.xiangyue.repository.source.api

import app.network.api.WalletApi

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
}

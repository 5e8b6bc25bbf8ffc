/*
 * Suspends on the activity's walletApi and returns the getWalletInfo response as is, without
 * catching errors.
 */
package com.garnevio.xiangyue.finance

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.UserWalletModel

suspend fun fetchIntegralResult(anchor: MyWalletActivity): GSBaseResponse<UserWalletModel> =
    anchor.walletApi.getWalletInfo()

/*
 * Suspends while fetching certification details through the finance API that WithdrawActivity
 * supplies for the given activity.
 */
package com.garnevio.xiangyue.finance

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.UserCertDetail

suspend fun fetchUserCert(activity: WithdrawActivity): GSBaseResponse<UserCertDetail> {
    val api = WithdrawActivity.financeApiOf(activity)
    return api.getCertUserDetail()
}

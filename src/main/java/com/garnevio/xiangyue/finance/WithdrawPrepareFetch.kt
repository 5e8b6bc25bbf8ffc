/*
 * Suspends while fetching withdraw preparation data, sending "invite_point" as the type when the
 * activity is for invites and "point" otherwise.
 */
package com.garnevio.xiangyue.finance

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.WithdrawPrepareModel

suspend fun fetchWithdrawPrepare(activity: WithdrawActivity): GSBaseResponse<WithdrawPrepareModel> {
    val api = WithdrawActivity.financeApiOf(activity)
    val requestType = if (activity.isForInvite) "invite_point" else "point"
    return api.prepareWithdraw(requestType)
}

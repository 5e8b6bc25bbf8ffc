/*
 * Fetches the reward for one charge id through the activity's finance API and returns the response
 * unchanged.
 */
package com.garnevio.xiangyue.finance

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.RechargeRewardData

suspend fun fetchRechargeRewardInfo(activity: RechargeActivity, chargeId: Long): GSBaseResponse<RechargeRewardData> {
    return activity.peekFinanceApi().getRechargeReward(chargeId)
}

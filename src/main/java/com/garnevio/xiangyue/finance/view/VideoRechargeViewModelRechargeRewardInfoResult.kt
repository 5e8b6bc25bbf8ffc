/*
 * Fetches the recharge reward data for a charge id through walletApi and returns the wrapped
 * response unchanged.
 */
package com.garnevio.xiangyue.finance.view

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.RechargeRewardData

internal suspend fun VideoRechargeViewModel.rechargeRewardInfoResult(
    chargeId : Long
): GSBaseResponse<RechargeRewardData> {
    return walletApi.getRechargeReward(chargeId)
}

/*
 * Fetches recharge info with one suspending call to the view model's walletApi and returns the
 * whole response, error fields included, without checking it.
 */
package com.garnevio.xiangyue.finance.view

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.RspGetRechargeInfoEntity
import kotlinx.coroutines.CoroutineScope

private class VideoRechargeViewModelFetchDataResult(val viewModel: VideoRechargeViewModel) {
    suspend operator fun invoke(scope: CoroutineScope): GSBaseResponse<RspGetRechargeInfoEntity> {
        return viewModel.walletApi.getRechargeInfo()
    }
}

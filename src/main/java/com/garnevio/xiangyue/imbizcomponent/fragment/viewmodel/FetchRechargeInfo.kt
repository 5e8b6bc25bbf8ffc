/*
 * Suspending extension that fetches recharge info from the wallet API with argument 1, returning
 * the nullable response.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.RspGetRechargeInfoEntity

/**
 * 获取充值信息
 */
suspend fun ImChatModel.fetchRechargeInfo(): GSBaseResponse<RspGetRechargeInfoEntity>? {
    return getWalletApi().getRechargeInfo(1)
}

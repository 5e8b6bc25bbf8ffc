/*
 * Suspends on the activity's mApi to fetch recharge info, returning the wrapped response as
 * received.
 */
package com.garnevio.xiangyue.finance

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.RspGetRechargeInfoEntity

/**
 * 获取充值信息的请求
 */
private suspend fun RechargeActivity.fetchRechargeInfoResult(): GSBaseResponse<RspGetRechargeInfoEntity> {
    return mApi.getRechargeInfo()
}

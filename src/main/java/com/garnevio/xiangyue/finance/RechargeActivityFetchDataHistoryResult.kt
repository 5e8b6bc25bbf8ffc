/*
 * Suspends on the activity's mApi to fetch recharge history, returning the wrapped response as
 * received.
 */
package com.garnevio.xiangyue.finance

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.RspGetRechargeHistoryEntity

/**
 * 获取充值历史的请求
 */
private suspend fun RechargeActivity.fetchRechargeHistoryResult(): GSBaseResponse<RspGetRechargeHistoryEntity> {
    return mApi.getRechargeHistory()
}

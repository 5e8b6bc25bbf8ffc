/*
 * Builds an Alipay order request from the recharge scene and fetches it on the IO dispatcher. It
 * then closes stacked activities and either shows the server error or passes the order data, the
 * activity and payCallback to PayManager.
 */
package com.garnevio.xiangyue.finance

import app.log.AppLog
import app.util.CommonToast
import app.activity.stack.ActivityStack
import com.garnevio.xiangyue.finance.view.manager.PayManager
import com.garnevio.xiangyue.repository.source.api.GetOrderExtra
import com.garnevio.xiangyue.repository.source.api.GetOrderSceneInfo
import com.garnevio.xiangyue.repository.source.api.RqGetOrderParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取支付宝订单信息
 */
private suspend fun RechargeActivity.fetchAlipayOrderInfo(from: Int, peerUid: Long, callMessageId: String, levelId: Long, manner: String?) {

    val requestBody = RqGetOrderParams(
        levelId,
        manner,
        when (from) {
            // For from 2 or 3, callMessageId is the fourth scene argument and the third is empty;
            // other values swap them.
            2, 3 -> {
                GetOrderExtra(
                    GetOrderSceneInfo(
                        from,
                        peerUid,
                        "",
                        callMessageId,
                        taskId
                    )
                )
            }

            else -> {
                GetOrderExtra(
                    GetOrderSceneInfo(
                        from,
                        peerUid,
                        callMessageId,
                        "",
                        taskId
                    )
                )
            }
        }
    )
    val result = withContext(Dispatchers.IO) {
        fetchAlipayOrderResult(requestBody)
    }
    // A null result ends the call quietly: no activity is finished and no message is shown.
    result?.run {
        ActivityStack.getInstance().finishStrategyActivities()
        // finishGetOrderMaleActivity runs for every from; simulationAnswer follows only if it
        // returns true and from is 7.
        if (ActivityStack.getInstance().finishGetOrderMaleActivity() && from == 7) {
            simulationAnswer()
        }
        if (dm_error != 0) {
            AppLog.logError("支付宝充值error", error_msg)
            CommonToast.showLong(error_msg)
        } else {
            PayManager.getInstance().doAlipay(this@fetchAlipayOrderInfo, data, payCallback)
        }
    }
}

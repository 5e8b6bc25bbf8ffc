/*
 * Builds a WeChat order request from the recharge scene and creates the order through mApi on the
 * IO dispatcher. It then closes stacked activities and either shows the server error or hands the
 * order data and payCallback to PayManager's WeChat payment, without passing the activity.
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
 * 获取微信订单信息
 */
private suspend fun RechargeActivity.fetchWechatOrderInfo(from: Int, peerUid: Long, callMessageId: String, levelId: Long, manner: String?) {

    val requestBody = RqGetOrderParams(
        levelId,
        manner,
        when (from) {

            // When from is 2 or 3, callMessageId goes into the fourth scene argument with the
            // third left empty; any other from reverses this.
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
        mApi.createWechatOrder(requestBody, "")
    }
    // A null result skips everything below, so nothing is closed and no error toast appears.
    result?.run {
        ActivityStack.getInstance().finishStrategyActivities()
        // The finish call is evaluated first for every from, so it runs even when from is not 7.
        if (ActivityStack.getInstance().finishGetOrderMaleActivity() && from == 7) {
            simulationAnswer()
        }
        if (dm_error != 0) {
            AppLog.logError("微信充值error", error_msg)
            CommonToast.showLong(error_msg)
        } else {
            // If data is null this logs the text "null", because toString on a nullable value
            // never throws.
            AppLog.logError("微信充值", data?.orderId.toString())
            PayManager.getInstance().doWxPay(data, payCallback)
        }
    }
}

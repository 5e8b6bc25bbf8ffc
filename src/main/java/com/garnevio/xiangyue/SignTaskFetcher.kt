/*
 * Submits a reward draw request for the sign-in tab using its task_id, and returns the response to
 * the caller, which here is SignRewardHandler.
 */
package com.garnevio.xiangyue

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.DrawTaskBody
import com.garnevio.xiangyue.repository.source.api.SignListData
import tech.fenmeria.network.model.BaseModel

/**
 * 领奖 — 通过签到 tab 的 task_id 提交领取请求
 */
internal class SignTaskFetcher(
    private val activity: MainActivity,
    private val signData: SignListData
) {

    suspend fun invoke(): GSBaseResponse<BaseModel?> {
        // Only task_id is taken from the sign tab; no other sign data is read here.
        val task = signData.sign_tab.task_id
        return activity.xiangyueApi.drawTask(DrawTaskBody(task))
    }
}

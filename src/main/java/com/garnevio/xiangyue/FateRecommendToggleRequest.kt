/*
 * Sends the fate-recommendation switch state to the server through the activity's xiangyueApi, as
 * a single suspend call.
 */
package com.garnevio.xiangyue

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.ToggleFateCommendationRequest
import tech.fenmeria.network.model.BaseModel

/**
 * 缘分推荐开关 — 将开关状态提交到服务端
 */
internal class FateRecommendToggleRequest(
    private val activity: MainActivity,
    private val isOpen: Boolean,
) {
    suspend fun invoke(): GSBaseResponse<BaseModel?>? {
        // The request body encodes the switch as 1 for open and 0 for closed.
        val body = ToggleFateCommendationRequest(if (isOpen) 1 else 0)
        return activity.xiangyueApi.saveFateRecommendation(body)
    }
}

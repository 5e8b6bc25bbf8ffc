/*
 * Adds a suspending UserMineViewModel call that sends ToggleFateCommendationRequest(1) to
 * api.saveFateRecommendation and returns its nullable response as is.
 */
package com.garnevio.xiangyue.rmusercomponent.view

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.ToggleFateCommendationRequest
import tech.fenmeria.network.model.BaseModel

suspend fun UserMineViewModel.fateCommendationResult(): GSBaseResponse<BaseModel?>? {
    val result = api.saveFateRecommendation(ToggleFateCommendationRequest(1))
    return result
}

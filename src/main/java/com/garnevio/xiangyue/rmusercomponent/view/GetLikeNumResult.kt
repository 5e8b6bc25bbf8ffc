/*
 * Suspends on api.getRelationNums and returns the LikeNumsResult response to the UserMineViewModel
 * caller without change.
 */
package com.garnevio.xiangyue.rmusercomponent.view

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.LikeNumsResult

suspend fun UserMineViewModel.getLikeNumResult() : GSBaseResponse<LikeNumsResult> {
    val result = api.getRelationNums()
    return result
}

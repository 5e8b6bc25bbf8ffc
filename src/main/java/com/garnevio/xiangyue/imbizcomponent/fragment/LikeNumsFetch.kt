/*
 * Suspends to fetch the like counts via getRelationNums on the fragment's user API; the response
 * is declared non-null.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import app.api.ApiResponse
import com.garnevio.xiangyue.repository.source.api.LikeNumsResult

private suspend fun MsgCenterFragment.fetchLikeNums(): ApiResponse<LikeNumsResult> {
    return MsgCenterFragment.userApiOf(this).getRelationNums()
}

/*
 * Fetches one page of the regular feed, passing gender, cursor and the filter map to the
 * repository's getFeedList through RqFeedParams.
 */
package com.garnevio.xiangyue.hallcomponent

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.RqFeedParams
import com.garnevio.xiangyue.repository.source.api.RspFeedEntity

class HallVMViewModelLoadFeedResult(
    private val viewModel: HallVMViewModel,
    private val gender: Int,
    private val cursor: String,
    private val condition: Map<String, List<String>>,
){
    suspend fun run(): GSBaseResponse<RspFeedEntity>
    {
        // The !! turns a null repository result into a NullPointerException.
        return viewModel.repositoryOf().getFeedList(
            RqFeedParams(gender, cursor, condition))!!
    }
}

/*
 * Fetches one page of the popularity feed by packing gender, cursor and filter map into
 * RqFeedParams for the repository's female feed call.
 */
package com.garnevio.xiangyue.hallcomponent

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.RqFeedParams
import com.garnevio.xiangyue.repository.source.api.RspFeedEntity

class HallVMViewModelLoadFeedPopularityResult(
    private val viewModel: HallVMViewModel,
    private val gender: Int,
    private val cursor: String,
    private val condition: Map<String, List<String>>
){
    suspend fun run(): GSBaseResponse<RspFeedEntity>
    {
        // A null response throws here instead of being returned.
        return viewModel.repositoryOf().getFemaleFeedList(
            RqFeedParams(gender, cursor, condition))!!
    }
}

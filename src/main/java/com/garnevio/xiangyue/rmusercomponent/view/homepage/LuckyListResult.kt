/*
 * Suspending helper that fetches the lucky list for a uid from the view model's repository, cast
 * to GSBaseResponse<FeedLuckyList>.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.FeedLuckyList

internal suspend fun GSHomePageVMViewModel.luckyListResult(uid: Long): GSBaseResponse<FeedLuckyList> {
    return repository.getLuckyList(uid) as GSBaseResponse<FeedLuckyList>
}

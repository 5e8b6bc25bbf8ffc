/*
 * Calls getFreeImChance on the view model's api and returns its reply, typed as
 * GSBaseResponse<FreeIMResult>.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.FreeIMResult
import kotlinx.coroutines.CoroutineScope

private class QueryImFreeMsgResult(private val viewModel: GSHomePageVMViewModel) {

  suspend operator fun invoke(scope: CoroutineScope): GSBaseResponse<FreeIMResult> {
    // The generic argument is erased, so this cast checks only GSBaseResponse.
    return viewModel.api.getFreeImChance() as GSBaseResponse<FreeIMResult>
  }
}

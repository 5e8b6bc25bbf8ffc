/*
 * Sends a blockUser call with a PullBlack built from one uid through the view model's api and
 * returns the typed reply.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.PullBlack
import kotlinx.coroutines.CoroutineScope
import tech.fenmeria.network.model.BaseModel

private class RemoveBlackResult(private val viewModel: GSHomePageVMViewModel, private val uid: Long) {

  suspend operator fun invoke(scope: CoroutineScope): GSBaseResponse<BaseModel> {
    // The uid is paired with the fixed value 2, and the cast checks only GSBaseResponse, not
    // BaseModel.
    return viewModel.api.blockUser(PullBlack(uid, 2)) as GSBaseResponse<BaseModel>
  }
}

/*
 * Calls the repository's blockUser with a PullBlack for the given peer and flag 2, returning the
 * response, which may be null.
 */
package com.garnevio.xiangyue.rmusercomponent.view.black.viewmodel

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.PullBlack
import tech.fenmeria.network.model.BaseModel

suspend fun BlackListViewModel.removeBlackListResult(peerId: Long): GSBaseResponse<BaseModel>? {
    return repository.blockUser(PullBlack(peerId,2))
}

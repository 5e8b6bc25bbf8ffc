package com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel

import app.core.main.common.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.PullBlack
import sdk.base.network.model.BaseModel

/**
 * 设置黑名单
 */
suspend fun ImChatModel.blockUserRequest(
    peerUid: Long
): GSBaseResponse<BaseModel>{
    // Any failure propagates from this suspend call to the calling coroutine.
    return getUserApi().blockUser(
        PullBlack(peerUid, 1)
    )
}

/*
 * Suspending extension that blacklists a peer through the user API with PullBlack(peerUid, 1) and
 * returns its nullable response.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.PullBlack
import tech.fenmeria.network.model.BaseModel

/**
 * 设置黑名单
 */
suspend fun ImChatModel.blockUserRequest(
    peerUid: Long
): GSBaseResponse<BaseModel>?{
    return getUserApi().blockUser(
        PullBlack(peerUid, 1)
    )
}

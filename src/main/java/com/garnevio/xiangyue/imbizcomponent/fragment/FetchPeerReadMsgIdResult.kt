/*
 * Suspends while calling markPeerRead on the fragment's IM API for the current chat's target id,
 * and returns the wrapped response, whose payload may be null.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.PeerMsgIdResponse

suspend fun fetchPeerReadMsgIdResult(fragment: ImChatFragment): GSBaseResponse<PeerMsgIdResponse?> {
    val api = fragment.getImApi()
    return api.markPeerRead(fragment.getChatInfo().targetId)
}

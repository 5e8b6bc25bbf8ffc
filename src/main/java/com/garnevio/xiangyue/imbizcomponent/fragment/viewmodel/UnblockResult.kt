package com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel

import com.garnevio.xiangyue.repository.source.api.PullBlack

// Type 2 is the request used for unblocking the peer.
internal suspend fun unblockResult(model: ImChatModel, peerUid: Long) =
    model.xiangyueApi().blockUser(PullBlack(peerUid, 2))

/*
 * Fetches the activity's gift wall list for its configured wall type and the current call peer.
 */
package com.garnevio.xiangyue.videochat.chat

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.GSGiftAPIModel

suspend fun queryFirstGiftWallResult(
    activity: MixVideoChatActivity
): GSBaseResponse<GSGiftAPIModel.WallResponse> {
    // A missing peer uid is sent as 0, and a null repository response throws NullPointerException.
    return activity.giftRepository.getGiftWallList(
        activity.giftWallType,
        activity.videoChatParams?.peerUid ?: 0
    )!!
}

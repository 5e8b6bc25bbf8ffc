/*
 * Asks the gift repository to check the gift wall ids collected in a shared string builder, for
 * the current call and peer.
 */
package com.garnevio.xiangyue.videochat.chat

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.GSGiftAPIModel

import kotlin.jvm.internal.Ref

suspend fun queryNewGiftResult(
    activity: MixVideoChatActivity,
    giftWallIds: Ref.ObjectRef<StringBuilder>
): GSBaseResponse<GSGiftAPIModel.GiftWallCheckResponse> {
    return activity.giftRepository.checkGiftWall(
        giftWallIds.element.toString(),
        activity.videoChatParams?.callId ?: "",
        activity.videoChatParams?.peerUid ?: 0
    )!!
}

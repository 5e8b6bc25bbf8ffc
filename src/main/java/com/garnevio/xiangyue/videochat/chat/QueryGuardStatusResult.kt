/*
 * Fetches the guard status for the call peer's uid from the user repository.
 */
package com.garnevio.xiangyue.videochat.chat

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.GuardStates

suspend fun queryGuardStatusResult(
    activity: com.garnevio.xiangyue.videochat.chat.MixVideoChatActivity
): GSBaseResponse<GuardStates?> {
    // Missing call params send uid 0, and a null response throws NullPointerException.
    return activity.userRepository.getGuardStatus(activity.videoChatParams?.peerUid ?: 0)!!
}

package com.garnevio.xiangyue.videochat.chat

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.commoncomponent.routerparam.VideoChatParams
import com.garnevio.xiangyue.repository.source.api.NickResponse

/**
 * Uses the non-null params passed in, so peerId never falls back to 0.
 */
suspend fun queryChatSettingResult(
    activity: MixVideoChatActivity,
    params: VideoChatParams
): GSBaseResponse<NickResponse> {
    return activity.userRepository.getProfileColor(params.peerId)
}

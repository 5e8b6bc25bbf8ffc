/*
 * Suspending fetch of the video reward for the current call.
 */
package com.garnevio.xiangyue.videochat.chat

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.VideoTaskData

suspend fun MixVideoChatActivity.financeVideoRewardResult(): GSBaseResponse<VideoTaskData?> {
    // Without call parameters, an empty string is sent as the call id.
    return videoChatApi.getVideoReward(videoChatParams?.callId ?: "")
}

/*
 * Suspending helper that fetches pair chat settings for the peer in the given call parameters and
 * the current user.
 */
package com.garnevio.xiangyue.videochat.chat

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.commoncomponent.routerparam.VideoChatParams
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.repository.source.api.ChatSettingResult

suspend fun queryChatSettingResult(activity: MixVideoChatActivity, params: VideoChatParams): GSBaseResponse<List<ChatSettingResult>> {
    val xiangyueApi = MixVideoChatActivity.getXiangyueApi(activity)
    val peerUid = params.peerUid
    // The local uid comes from the ProfilePresenter singleton; getPairChatSettings takes the peer
    // uid first, then the local uid.
    val uid = ProfilePresenter.getInstance().uid
    return xiangyueApi.getPairChatSettings(peerUid, uid)
}

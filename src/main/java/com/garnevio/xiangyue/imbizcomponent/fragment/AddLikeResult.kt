/*
 * Asks the API to follow the chat's target user, using the fragment's args.targetId, and returns
 * the response without inspecting it.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import app.api.ApiResponse
import com.garnevio.xiangyue.repository.source.api.AddAndRemoveFriend
import com.garnevio.xiangyue.repository.source.api.LikeStateResult

internal suspend fun addLikeResult(fragment: ImChatFragment): ApiResponse<LikeStateResult?>? {
    fragment.run { return api.followUser(AddAndRemoveFriend(args.targetId)) }
}

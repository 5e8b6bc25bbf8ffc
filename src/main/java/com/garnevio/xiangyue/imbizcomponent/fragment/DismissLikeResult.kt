/*
 * Asks the API to unfollow the chat's target user by args.targetId and returns the response
 * without inspecting it.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import app.api.ApiResponse
import com.garnevio.xiangyue.repository.source.api.AddAndRemoveFriend
import app.network.model.BaseResponse

internal suspend fun dismissLikeResult(fragment: ImChatFragment): ApiResponse<BaseResponse?>? {
    fragment.run { return api.unfollowUser(AddAndRemoveFriend(args.targetId)) }
}

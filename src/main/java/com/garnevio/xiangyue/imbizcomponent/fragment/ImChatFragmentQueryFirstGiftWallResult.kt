/*
 * Packages the open chat's gift-wall request as a suspend callable that a coroutine invokes to
 * fetch the wall list.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.GSGiftAPIModel
import kotlinx.coroutines.CoroutineScope

/** Coroutine body that requests the gift wall of the chat target. */
class ImChatFragmentQueryFirstGiftWallResult(private val fragment: ImChatFragment) {
    suspend operator fun invoke(scope: CoroutineScope): GSBaseResponse<GSGiftAPIModel.WallResponse>? {
        // The wall type and target id are read from the fragment when invoked, not when
        // constructed.
        return ImChatFragment.getGiftApi(fragment).getGiftWallList(
            ImChatFragment.getWallType(fragment),
            fragment.getChatArgs().targetId
        )
    }
}

/*
 * Packages a profile lookup for the open chat's target as a suspend callable that a coroutine
 * invokes to fetch the latest info.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile
import kotlinx.coroutines.CoroutineScope

/** Coroutine body that requests the profile of the chat target. */
class ImChatFragmentQueryNewHeaderOtherResult(private val fragment: ImChatFragment) {

    suspend operator fun invoke(scope: CoroutineScope): GSBaseResponse<GSProfile?>? {
        // The target id is read when invoked.
        return ImChatFragment.getXiangyueApi(fragment)
            .getLastInfo(fragment.getChatArgs().targetId)
    }
}

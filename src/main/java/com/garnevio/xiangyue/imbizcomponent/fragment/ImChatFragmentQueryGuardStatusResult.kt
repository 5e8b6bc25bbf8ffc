package com.garnevio.xiangyue.imbizcomponent.fragment

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.GuardStates
import kotlinx.coroutines.CoroutineScope

/** Coroutine body that requests the guard status for the chat target. */
class ImChatFragmentQueryGuardStatusResult(private val fragment: ImChatFragment) {
    /**
     * Reads the target id on each call. Failures are not caught here and reach the caller.
     */
    suspend operator fun invoke(scope: CoroutineScope): GSBaseResponse<GuardStates?>? {
        return ImChatFragment.getXiangyueApi(fragment).getGuardStatus(fragment.getChatArgs().targetId)
    }
}

/*
 * Packages the recharge-limit request as a suspend callable for a coroutine; it needs no chat
 * arguments.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.RechargeLimit
import kotlinx.coroutines.CoroutineScope

/** Coroutine body that requests the current recharge limit. */
class ImChatFragmentQueryRechargeLimitResult(private val fragment: ImChatFragment) {
    /**
     * Unlike the other wrappers here, the declared result is non-null.
     */
    suspend operator fun invoke(scope: CoroutineScope): GSBaseResponse<RechargeLimit> {
        return ImChatFragment.getXiangyueApi(fragment).getRechargeLimit()
    }
}

/*
 * Fetches a token from HTProtect in a coroutine, logs it and stores it on the activity's view
 * model.
 */
package com.garnevio.xiangyue.imbizcomponent.activity

import app.log.IkLog
import com.netease.htprotect.HTProtect
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body launched by `OnlineFirstChatActivity.queryWYToken`.
 */
internal class TokenFetcher(private val activity: OnlineFirstChatActivity) {
    public suspend fun CoroutineScope.fetch() {
            val tokenResult = HTProtect.getToken(3000, "YIDUN_BUSINESS_ID_PLACEHOLDER")
            val token = tokenResult.token
            IkLog.logError("KK", "当前token=$token")
            // The token is stored on the activity's view model, where other code can read it from
            // ydToken.
            activity.viewModel.ydToken = token
        }
}

/*
 * Gets an HTProtect token on the calling thread, then posts it with the scene to the Xiangyue API
 * in a coroutine bound to the activity's lifecycle.
 */
package com.garnevio.xiangyue.videochat.chat

import androidx.lifecycle.lifecycleScope
import com.netease.htprotect.HTProtect
import com.garnevio.xiangyue.repository.source.api.PostWYYDDataRequest
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.IkLog

/**
 * 网易易盾 token 查询 + 上报。用 [lifecycleScope] 启动协程（Activity 销毁即自动取消），
 * 上报包一层 [SilentExceptionHandler] 静默错误。
 *
 * @param scene 易盾场景，随 token 一起上报。
 */
fun MixVideoChatActivity.launchWYTokenQuery(scene: String) {
    val token = HTProtect.getToken(
        3000,
        "YOUR_HTPROTECT_BUSINESS_ID"
    ).token
    // The log shows only whether a token exists; its value is masked.
    IkLog.logError("KK", "当前token=" + if (token.isNullOrEmpty()) "" else "***")
    val handler = SilentExceptionHandler(CoroutineExceptionHandler)
    lifecycleScope.launch(handler) {
        // Moves the network request off the main thread onto the IO dispatcher.
        withContext(Dispatchers.IO) {
            val api = getXiangyueApi()
            api.postYdData(PostWYYDDataRequest(token, scene))
        }
    }
}

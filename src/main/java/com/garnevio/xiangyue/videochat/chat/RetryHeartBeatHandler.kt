/*
 * On an uncaught exception, asks the repository for another heartbeat through heartBeatAccess with
 * 3000 and shows a long toast.
 */
package com.garnevio.xiangyue.videochat.chat

import app.util.CommonToast
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class RetryHeartBeatHandler(
    private val repository: VideoChatRepository,
    private val callId: String?
) :AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, e: Throwable) {

        // Nothing is posted to any LiveData; this retry request is the only recovery step.
        VideoChatRepository.heartBeatAccess(repository, callId, 3000)
        CommonToast.showLong("")
    }

}

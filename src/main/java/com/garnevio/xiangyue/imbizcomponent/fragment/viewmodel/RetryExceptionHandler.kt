/*
 * Coroutine exception handler that, on any failure, retries the model's state request on the
 * computation executor two seconds later, sharing retryCount with AdvanceStateRunnable.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel

import com.garnevio.xiangyue.base.utils.rx.RxExecutors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 状态请求出错时，2秒后重试（最多3次）
 */
class RetryExceptionHandler (
    key: CoroutineExceptionHandler.Key,
    private val model: ImChatModel,
    private val peerUid: Long
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        RxExecutors.Computation.delay({
            // The counter is checked after incrementing, so requests run at counts 1 to 3 and stop
            // from the fourth.
            model.retryCount++
            if (model.retryCount > 3) {
                return@delay
            }
            model.advanceStateRequest(peerUid)
        }, 2, TimeUnit.SECONDS)
    }
}

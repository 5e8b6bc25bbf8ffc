/*
 * Supplies a coroutine exception handler that answers any uncaught coroutine failure by scheduling
 * a later retry on the activity it holds.
 */
package com.garnevio.xiangyue

import com.garnevio.xiangyue.base.utils.rx.RxExecutors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * @description 重试异常handler
 */
internal class RetryExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val activity: MainActivity
) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Each exception schedules its own CertStatusRetryRunnable through RxExecutors.Computation
        // two seconds later, without inspecting the exception, so repeated failures queue repeated
        // retries.
        RxExecutors.Computation.delay(CertStatusRetryRunnable(activity), 2, TimeUnit.SECONDS)
    }
}

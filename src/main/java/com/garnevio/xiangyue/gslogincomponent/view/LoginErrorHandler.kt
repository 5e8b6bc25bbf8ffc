/*
 * Coroutine exception handler that ignores the thrown exception and, two seconds later, runs
 * LoginRetryRunnable for the same activity, whose shared retry counter limits the attempts.
 */
package com.garnevio.xiangyue.gslogincomponent.view

import com.garnevio.xiangyue.base.utils.rx.RxExecutors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class LoginErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val activity: GSLoginVMActivity
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The exception is dropped; the only reaction is this delayed retry, run through
        // RxExecutors rather than in the failed coroutine.
        RxExecutors.Computation.delay(LoginRetryRunnable(activity), 2, TimeUnit.SECONDS)
    }
}

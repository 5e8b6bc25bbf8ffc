/*
 * Coroutine exception handler that logs the failure and shows a poor-network toast. It then
 * schedules the activity's retryRequest through OnlineHeartRetryRunnable, one second later on the
 * computation executor.
 */
package com.garnevio.xiangyue

import app.util.CommonToast
import com.garnevio.xiangyue.base.utils.rx.RxExecutors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import app.log.IkLog

internal class OnlineHeartRetryHandler(
    key: CoroutineExceptionHandler.Key,
    private val activity: MainActivity
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Logs the cause and then the message, joined together; a null cause prints as "null".
        IkLog.logError("LRZ", exception.cause.toString() + exception.message)
        CommonToast.showShort(activity.getString(R.string.poor_network))
        RxExecutors.Computation.delay(OnlineHeartRetryRunnable(activity), 1, TimeUnit.SECONDS)
    }
}

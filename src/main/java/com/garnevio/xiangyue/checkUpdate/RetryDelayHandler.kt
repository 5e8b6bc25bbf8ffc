/*
 * On any uncaught coroutine exception, schedules a RetryRunnable on the computation executor two
 * seconds later. That runnable then calls refreshCertStatus on the activity.
 */
package com.garnevio.xiangyue.checkUpdate

import com.garnevio.xiangyue.base.utils.rx.RxExecutors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class RetryDelayHandler(
    key: CoroutineExceptionHandler.Key,
    private val activity: GSSettingVMActivity,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        RxExecutors.Computation.delay(RetryRunnable(activity), 2, TimeUnit.SECONDS)
    }
}

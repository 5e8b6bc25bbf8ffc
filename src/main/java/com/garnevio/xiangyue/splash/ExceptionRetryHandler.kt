/*
 * Handles a failed splash coroutine by scheduling another attempt. It may first show a
 * poor-network toast. Then, one second later on RxExecutors.Computation, it runs a RetryOrExitTask
 * that carries the token and the exception. That task either repeats
 * activity.canScreenShotsOf(token) or logs the exception and ends the process, and both classes
 * read the activity's shared request switch count.
 */
package com.garnevio.xiangyue.splash

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.R
import com.garnevio.xiangyue.base.utils.rx.RxExecutors
import app.util.CommonToast
import java.util.concurrent.TimeUnit
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class ExceptionRetryHandler(private val activity: SplashActivity, private val token: String?) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (PatchProxy.proxy(
                arrayOf(context, exception),
                this,
                changeQuickRedirect,
                false,
                11483,
                arrayOf(
                    CoroutineContext::class.java, Throwable::class.java
                ),
                Void::class.java
            ).isSupported
        ) {
            return
        }
        // At a count of 0 or 1 the failure stays silent. At 2 or more, which RetryOrExitTask
        // reaches after repeated retries, the poor_network string is shown as a short toast before
        // the next retry is queued.
        if (activity.getRequestSwitchCount() > 1) {
            CommonToast.showShort(activity.getString(R.string.poor_network))
        }
        RxExecutors.Computation.delay(
            RetryOrExitTask(
                activity,
                token,
                exception
            ), 1, TimeUnit.SECONDS
        )
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

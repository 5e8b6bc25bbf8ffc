/*
 * Turns a failed splash coroutine into a delayed retry. Installed as the CoroutineExceptionHandler
 * element of a coroutine context, it ignores the exception itself. One second later, on
 * RxExecutors.Computation, it runs a ReloadOrExitTask for the same activity.
 */
package com.garnevio.xiangyue.splash

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.base.utils.rx.RxExecutors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class ExceptionDelayHandler(private val activity: SplashActivity) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // If a patch set in changeQuickRedirect handles this call, isSupported is true and the
        // body below is skipped; the same check opens every method in these files.
        if (PatchProxy.proxy(
                arrayOf(context, exception),
                this,
                changeQuickRedirect,
                false,
                11510,
                arrayOf(CoroutineContext::class.java, Throwable::class.java),
                Void::class.java
            ).isSupported
        ) {
            return
        }
        RxExecutors.Computation.delay(
            ReloadOrExitTask(
                activity
            ), 1, TimeUnit.SECONDS
        )
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

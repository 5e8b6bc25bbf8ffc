/*
 * Coroutine exception handler bound to a MainActivity: an uncaught failure in a coroutine that
 * carries it shows the poor-network toast and schedules PoorNetworkRetryRunnable two seconds later
 * through RxExecutors.Computation, so the activity retries without user action.
 */
package com.garnevio.xiangyue

import app.util.CommonToast
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.base.utils.rx.RxExecutors
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import java.util.concurrent.TimeUnit

/**
 * Using the CoroutineExceptionHandler key lets an instance be passed straight to launch as the
 * element the coroutine looks up for uncaught exceptions.
 */
class PoorNetworkRetryHandler(private val activity: MainActivity) : AbstractCoroutineContextElement(
    CoroutineExceptionHandler
), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (PatchProxy.proxy(arrayOf<Any>(context, exception), this, changeQuickRedirect, false, 11017, arrayOf<Class<*>>(CoroutineContext::class.java, Throwable::class.java), Void::class.java).isSupported) {
            return
        }
        CommonToast.showShort(activity.getString(R.string.poor_network))
        // retry after a delay
        RxExecutors.Computation.delay(com.garnevio.xiangyue.PoorNetworkRetryRunnable(activity), 2, TimeUnit.SECONDS)
    }
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

/*
 * Coroutine exception handler that reports a poor network and retries. Each handled exception
 * shows the poor_network toast, then schedules one DynamicClientSwitchRetryRunnable for the
 * activity on the Computation executor.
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
 * The companion object CoroutineExceptionHandler is itself the Key, so this handler needs no key
 * argument.
 */
class PoorNetworkHandler(private val activity: MainActivity) : AbstractCoroutineContextElement(
    CoroutineExceptionHandler
), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (PatchProxy.proxy(arrayOf<Any>(context, exception), this, changeQuickRedirect, false, 11047, arrayOf<Class<*>>(CoroutineContext::class.java, Throwable::class.java), Void::class.java).isSupported) {
            return
        }
        CommonToast.showShort(activity.getString(R.string.poor_network))
        // retry after a delay
        RxExecutors.Computation.delay(com.garnevio.xiangyue.DynamicClientSwitchRetryRunnable(activity), 1, TimeUnit.SECONDS)
    }
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

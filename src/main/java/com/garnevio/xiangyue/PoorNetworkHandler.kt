package com.garnevio.xiangyue

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.base.utils.rx.RxExecutors
import app.util.CommonToast
import java.util.concurrent.TimeUnit
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * On any failure, shows a poor-network toast, then schedules PoorNetworkRetryRunnable two seconds
 * later.
 */
class PoorNetworkHandler internal constructor(key: CoroutineExceptionHandler.Key, private val activity: MainActivity) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun handleException(context: kotlin.coroutines.CoroutineContext, e: Throwable) {
        if (PatchProxy.proxy(arrayOf<Any>(context, e), this, changeQuickRedirect, false, 11006, arrayOf<Class<*>>(kotlin.coroutines.CoroutineContext::class.java, Throwable::class.java), Void::class.java).isSupported) {
            return
        }
        CommonToast.showShort(activity.getString(R.string.poor_network))
        // The retry runs on the computation executor, not at once, and only after the toast has
        // been shown.
        RxExecutors.Computation.delay(PoorNetworkRetryRunnable(activity), 2, TimeUnit.SECONDS)
    }
}

/*
 * Coroutine exception handler that shows the activity's net_error_try_again string as a short
 * toast for any uncaught exception in its context. It does not log or rethrow the exception.
 */
package com.garnevio.xiangyue

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import app.util.CommonToast
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlinx.coroutines.CoroutineExceptionHandler

class NetErrorToastHandler internal constructor(key: CoroutineExceptionHandler.Key, private val activity: MainActivity) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun handleException(context: kotlin.coroutines.CoroutineContext, e: Throwable) {
        if (PatchProxy.proxy(arrayOf<Any>(context, e), this, changeQuickRedirect, false, 10996, arrayOf<Class<*>>(kotlin.coroutines.CoroutineContext::class.java, Throwable::class.java), Void::class.java).isSupported) {
            return
        }
        // The text is resolved through the held activity, so it comes from that activity's
        // resources.
        CommonToast.showShort(activity.getString(R.string.net_error_try_again))
    }
}

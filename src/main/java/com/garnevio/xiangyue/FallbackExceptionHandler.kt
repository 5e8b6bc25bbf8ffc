/*
 * Coroutine exception handler tied to one MainActivity: any uncaught exception in a coroutine
 * whose context holds it is sent to MainActivity.onFallbackError for that activity. The exception
 * itself is not passed on.
 */
package com.garnevio.xiangyue

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlinx.coroutines.CoroutineExceptionHandler

class FallbackExceptionHandler internal constructor(key: CoroutineExceptionHandler.Key, private val activity: MainActivity) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    companion object {
        /**
         * Null unless a Robust patch is loaded for this class; while it is null, PatchProxy never
         * reports a call as handled.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun handleException(context: kotlin.coroutines.CoroutineContext, e: Throwable) {
        // If PatchProxy reports that a loaded patch handled the call, this body is skipped.
        if (PatchProxy.proxy(arrayOf<Any>(context, e), this, changeQuickRedirect, false, 11192, arrayOf<Class<*>>(kotlin.coroutines.CoroutineContext::class.java, Throwable::class.java), Void::class.java).isSupported) {
            return
        }
        MainActivity.onFallbackError(activity)
    }
}

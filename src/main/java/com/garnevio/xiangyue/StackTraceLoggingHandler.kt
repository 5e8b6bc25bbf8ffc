/*
 * Coroutine exception handler that only prints each uncaught exception's stack trace. The failure
 * is not otherwise shown to the user.
 */
package com.garnevio.xiangyue

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlinx.coroutines.CoroutineExceptionHandler

class StackTraceLoggingHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun handleException(context: kotlin.coroutines.CoroutineContext, e: Throwable) {
        if (PatchProxy.proxy(arrayOf<Any>(context, e), this, changeQuickRedirect, false, 11224, arrayOf<Class<*>>(kotlin.coroutines.CoroutineContext::class.java, Throwable::class.java), Void::class.java).isSupported) {
            return
        }
        // printStackTrace writes to System.err, which Android routes to logcat.
        e.printStackTrace()
    }
}

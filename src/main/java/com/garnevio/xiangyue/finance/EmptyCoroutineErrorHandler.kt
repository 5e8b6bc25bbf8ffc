/*
 * A coroutine exception handler that swallows every uncaught exception: a context holding it keeps
 * such failures from the default handler, and nothing is logged or shown.
 */
package com.garnevio.xiangyue.finance

import com.meituan.robust.ChangeQuickRedirect
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class EmptyCoroutineErrorHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    override fun handleException(context: CoroutineContext, exception: Throwable) {}
}

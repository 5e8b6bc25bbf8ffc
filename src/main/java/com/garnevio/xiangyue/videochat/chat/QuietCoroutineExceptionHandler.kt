/*
 * Exception-handling coroutine context element keyed by its constructor argument. Installing it
 * stops uncaught coroutine failures from reaching any other handler in that context.
 */
package com.garnevio.xiangyue.videochat.chat

import com.meituan.robust.ChangeQuickRedirect
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class QuietCoroutineExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    // Exceptions are ignored.
    override fun handleException(context: CoroutineContext, exception: Throwable) {
    }
}

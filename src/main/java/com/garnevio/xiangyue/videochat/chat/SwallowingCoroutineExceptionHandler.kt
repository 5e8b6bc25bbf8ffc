/*
 * Coroutine exception handler bound to the key passed at construction. It is meant to be added to
 * a coroutine context so that uncaught errors there end silently.
 */
package com.garnevio.xiangyue.videochat.chat

import com.meituan.robust.ChangeQuickRedirect
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class SwallowingCoroutineExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    // Exceptions are ignored.
    override fun handleException(context: CoroutineContext, exception: Throwable) {
    }
}

/*
 * Coroutine exception handler placed in a context under the CoroutineExceptionHandler key. Its
 * empty handleException keeps uncaught exceptions from crashing the app or being reported.
 */
package com.garnevio.xiangyue.finance

import com.meituan.robust.ChangeQuickRedirect
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/** Swallows coroutine failures. */
class SilentExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    companion object {
        @Suppress("UNUSED") // Robust hotfix redirect
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * The context and the exception are both ignored, and nothing is rethrown.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {}
}

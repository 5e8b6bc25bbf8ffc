/*
 * Gives coroutines an exception handler that does nothing with what it receives, so the exception
 * is dropped without a log or rethrow.
 */
package com.garnevio.xiangyue.finance

import com.meituan.robust.ChangeQuickRedirect
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The given key is handed to the base class, which uses it to place this element in a context.
 */
class IgnoringExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    override fun handleException(context: CoroutineContext, exception: Throwable) {}
}

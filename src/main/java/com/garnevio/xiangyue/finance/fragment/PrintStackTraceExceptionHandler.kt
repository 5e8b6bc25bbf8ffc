package com.garnevio.xiangyue.finance.fragment

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Coroutine exception handler that prints each uncaught exception's stack trace; the caller passes
 * CoroutineExceptionHandler.Key, so coroutines find it in their context.
 */
internal class PrintStackTraceExceptionHandler(
    key: CoroutineExceptionHandler.Key,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * The context is ignored, and nothing is rethrown or logged elsewhere.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) = exception.printStackTrace()
}

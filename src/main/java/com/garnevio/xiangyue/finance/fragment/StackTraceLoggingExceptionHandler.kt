package com.garnevio.xiangyue.finance.fragment

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Coroutine exception handler that prints each uncaught exception's stack trace, exactly as
 * PrintStackTraceExceptionHandler does, stored under the given key.
 */
internal class StackTraceLoggingExceptionHandler(
    key: CoroutineExceptionHandler.Key,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * Printing goes to standard error, and the context is not consulted.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) = exception.printStackTrace()
}

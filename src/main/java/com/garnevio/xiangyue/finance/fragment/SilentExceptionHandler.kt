package com.garnevio.xiangyue.finance.fragment

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Coroutine exception handler that drops every uncaught exception without any output; it is stored
 * under the CoroutineExceptionHandler.Key the caller passes.
 */
internal class SilentExceptionHandler(
    key: CoroutineExceptionHandler.Key,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * Returning Unit discards the exception.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) = Unit
}

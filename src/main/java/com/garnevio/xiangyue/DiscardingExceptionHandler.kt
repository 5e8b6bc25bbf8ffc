/*
 * Supplies a coroutine exception handler registered under the key given to its constructor, whose
 * handling drops uncaught failures.
 */
package com.garnevio.xiangyue

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * @description 丢弃异常
 */
internal class DiscardingExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {

    /**
     * Both the context and the exception are ignored, so nothing is logged or rethrown.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // NO-OP: Discard exception.
    }
}

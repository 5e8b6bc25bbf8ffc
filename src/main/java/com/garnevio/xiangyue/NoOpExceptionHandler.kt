/*
 * Supplies a coroutine exception handler, registered under the key given to its constructor, that
 * takes no action on uncaught failures.
 */
package com.garnevio.xiangyue

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * @description 空异常handler
 */
internal class NoOpExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler{

    /**
     * Ignores the context and the exception entirely.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // noop
    }
}

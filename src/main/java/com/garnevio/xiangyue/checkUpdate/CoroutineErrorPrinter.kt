/*
 * Coroutine exception handler that only prints the stack trace of an uncaught coroutine failure;
 * nothing is rethrown or reported further.
 */
package com.garnevio.xiangyue.checkUpdate

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The given key becomes this element's context key, so coroutines find it as their handler.
 */
class CoroutineErrorPrinter(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}

/*
 * Coroutine exception handler that prints any uncaught exception's stack trace; callers pass the
 * CoroutineExceptionHandler key so it fills the handler slot.
 */
package com.garnevio.xiangyue.checkUpdate

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class PrintingExceptionHandler(key: CoroutineExceptionHandler.Key)
    :AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }

}

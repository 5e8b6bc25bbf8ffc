/*
 * Coroutine exception handler whose only reaction to an uncaught coroutine exception is printing
 * its stack trace.
 */
package com.garnevio.xiangyue.checkUpdate

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Installed under the supplied key, this element is what a failing coroutine consults for
 * handling.
 */
class CoroutineErrorPrinterSecond(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}

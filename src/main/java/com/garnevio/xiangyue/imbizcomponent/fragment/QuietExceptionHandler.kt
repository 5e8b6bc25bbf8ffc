/*
 * A coroutine exception handler that swallows every uncaught exception, so a failing coroutine
 * started with it ends without any user-visible report.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Adding it to a context replaces any handler already stored under the same key.
 */
internal class QuietExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    // Exceptions are ignored.
    override fun handleException(context: CoroutineContext, exception: Throwable) {

    }
}

/*
 * Installs a coroutine exception handler that takes any uncaught exception from a coroutine
 * launched with it and does nothing with it.
 */
package com.garnevio.xiangyue.hallcomponent.dialog

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // 忽略异常
    }
}

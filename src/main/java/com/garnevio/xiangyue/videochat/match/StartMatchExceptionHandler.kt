/*
 * Coroutine exception handler that only logs an uncaught exception's message under "startMatch";
 * PairViewModel.startMatch attaches it, so a failure in the tracking or request step ends quietly.
 */
package com.garnevio.xiangyue.videochat.match

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import app.log.IkLog

class StartMatchExceptionHandler(key: CoroutineContext.Key<*>) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        IkLog.logError("startMatch", exception.message)
    }
}

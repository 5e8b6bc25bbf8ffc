/*
 * Coroutine exception handler that only logs an uncaught exception's message under the
 * "cancleMatch" tag; PairViewModel.cancelMatch passes CoroutineExceptionHandler as its key, so
 * launch uses it as the job's handler.
 */
package com.garnevio.xiangyue.videochat.match

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import app.log.IkLog

class CancelMatchExceptionHandler(key: CoroutineContext.Key<*>) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        IkLog.logError("cancleMatch", exception.message)
    }
}

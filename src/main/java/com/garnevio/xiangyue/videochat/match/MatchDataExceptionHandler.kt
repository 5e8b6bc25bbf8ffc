/*
 * Coroutine exception handler that only logs an uncaught exception's message under the
 * "getMatchData" tag; PairViewModel.getMatchData attaches it, keyed by CoroutineExceptionHandler,
 * so failures are swallowed.
 */
package com.garnevio.xiangyue.videochat.match

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import app.log.IkLog

class MatchDataExceptionHandler(key: CoroutineContext.Key<*>) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        IkLog.logError("getMatchData", exception.message)
    }
}

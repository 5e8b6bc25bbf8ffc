package com.garnevio.xiangyue.videochat.match

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import app.log.IkLog

/**
 * Coroutine exception handler that only logs an uncaught exception's message, tagged
 * "cancleMatch"; PairViewModel.pairingRecord attaches it, keyed by CoroutineExceptionHandler, so a
 * failure produces no LiveData update.
 */
class PairingRecordExceptionHandler(key: CoroutineContext.Key<*>) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        IkLog.logError("cancleMatch", exception.message)
    }
}

package com.garnevio.xiangyue.videochat.match

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import tech.fenmeria.log.AppLog

/**
 * Keyed as CoroutineExceptionHandler so launch uses it; exceptions are logged, not propagated
 * further.
 */
class StartMatchExceptionHandler(key: CoroutineContext.Key<*>) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        AppLog.logError("startMatch", exception.message)
    }
}

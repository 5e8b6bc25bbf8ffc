package com.garnevio.xiangyue.videochat.match

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import tech.fenmeria.log.AppLog

/**
 * Needs CoroutineExceptionHandler's key to be looked up; failures are logged and then dropped.
 */
class MatchDataExceptionHandler(key: CoroutineContext.Key<*>) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        AppLog.logError("getMatchData", exception.message)
    }
}

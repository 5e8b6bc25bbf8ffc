/*
 * Coroutine exception handler that writes uncaught exceptions to the log under the "LRZ" tag and
 * does nothing else with them.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import app.log.IkLog

private class ExceptionLogHandler(key: CoroutineExceptionHandler.Key) 
    : AbstractCoroutineContextElement(key), CoroutineExceptionHandler 
{
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Cause text and message are joined with no separator; a missing cause or message prints
        // as "null" through Kotlin's nullable toString.
        IkLog.logError("LRZ",exception.cause.toString()+exception.message.toString())
    }
}

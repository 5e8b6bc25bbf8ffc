/*
 * A coroutine exception handler that only logs an uncaught exception under the LRZ tag, so the
 * failure does not crash the app.
 */
package com.garnevio.xiangyue.splash

import app.log.IkLog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class RequestPermissionsExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key),CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The cause and message are joined with no separator, and a missing one prints as null.
        IkLog.logError("LRZ","${exception.cause}${exception.message}")
    }

}

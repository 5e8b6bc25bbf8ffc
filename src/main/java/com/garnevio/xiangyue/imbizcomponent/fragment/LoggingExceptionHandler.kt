/*
 * Coroutine exception handler that only logs failures under the tag KK, swallowing them instead of
 * rethrowing.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import app.log.IkLog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 异常处理器（仅打日志，不崩溃）
 */
class LoggingExceptionHandler internal constructor(
    key: CoroutineExceptionHandler.Key,
) :
    AbstractCoroutineContextElement(
        key
    ), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Logs the cause's string form, null if absent, directly followed by the message.
        IkLog.logError("KK", exception.cause.toString() + exception.message)
    }
}

/*
 * Coroutine exception handler that logs a failure under the "LRZ" tag and does not rethrow it.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import app.log.IkLog

class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
  override fun handleException(context: CoroutineContext, exception: Throwable) {
    // Cause and message are joined with no separator, and a null one prints as the text "null".
    IkLog.logError("LRZ", "${exception.cause}${exception.message}")
  }
}

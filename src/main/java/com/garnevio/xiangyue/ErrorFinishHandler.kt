/*
 * Coroutine exception handler that ignores the exception and its context and reports every failure
 * to the activity through onRequestError.
 */
package com.garnevio.xiangyue

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class ErrorFinishHandler(
    key: CoroutineExceptionHandler.Key,
    private val activity: MainActivity
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        activity.onRequestError()
    }
}

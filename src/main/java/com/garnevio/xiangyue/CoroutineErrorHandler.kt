/*
 * Sends uncaught coroutine failures to MainActivity.onCoroutineFailure for the owning activity,
 * ignoring the exception and context.
 */
package com.garnevio.xiangyue

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The key must be CoroutineExceptionHandler.Key so that coroutines find this handler.
 */
class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key, private val activity: MainActivity) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        MainActivity.onCoroutineFailure(activity)
    }
}

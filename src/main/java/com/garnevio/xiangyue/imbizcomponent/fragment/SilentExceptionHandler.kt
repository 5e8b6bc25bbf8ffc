/*
 * A coroutine exception handler that discards uncaught exceptions, behaving the same as
 * QuietExceptionHandler.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The key must be CoroutineExceptionHandler.Key, so coroutines use this element as their handler.
 */
internal class SilentExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    // Exceptions are ignored.
    override fun handleException(context: CoroutineContext, exception: Throwable) {
    }
}

/*
 * A coroutine exception handler that discards every exception passed to it, so failures in
 * coroutines that use it are neither logged nor rethrown.
 */
package com.garnevio.xiangyue.videochat.match

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class UnmatchSvgaExceptionHandler(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Errors are deliberately ignored.
    }

}

/*
 * Coroutine exception handler, registered under the given context key, that reports an uncaught
 * exception by showing its message in a short toast.
 */
package com.garnevio.xiangyue.videochat.match

import app.util.CommonToast
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class SvgaExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CommonToast.showShort(exception.message)
    }
}

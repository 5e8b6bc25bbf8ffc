/*
 * Coroutine exception handler that receives each uncaught exception from coroutines it is
 * installed in and drops it, so nothing is logged or rethrown.
 */
package com.garnevio.xiangyue.imbizcomponent.activity

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class DataLoadErrorHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // 异常直接忽略
    }
}

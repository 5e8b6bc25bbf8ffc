/*
 * Coroutine exception handler that swallows every uncaught exception it receives, neither logging
 * nor rethrowing it, so the failure passes silently.
 */
package com.garnevio.xiangyue.finance

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class IgnoringExceptionHandler2(

    key: CoroutineExceptionHandler.Key

) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // 忽略处理不做任何事
    }

}

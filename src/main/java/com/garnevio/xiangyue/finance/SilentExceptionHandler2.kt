/*
 * Installed as a coroutine context element, it receives uncaught coroutine exceptions and drops
 * them with no logging, rethrowing or visible effect.
 */
package com.garnevio.xiangyue.finance

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class SilentExceptionHandler2(

    key: CoroutineExceptionHandler.Key

) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // 忽略处理不做任何事
    }

}

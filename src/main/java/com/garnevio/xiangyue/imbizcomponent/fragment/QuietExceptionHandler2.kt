/*
 * Coroutine exception handler with an empty body: installed in a coroutine context, it absorbs
 * uncaught exceptions without logging, rethrowing or any other effect.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 静默异常处理器
 */
class QuietExceptionHandler2 internal constructor(
    key: CoroutineExceptionHandler.Key,
) :
    AbstractCoroutineContextElement(
        key
    ), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {}
}

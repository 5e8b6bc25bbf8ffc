/*
 * Coroutine exception handler whose handleException does nothing, so any uncaught exception
 * reaching it is dropped with no log, crash or callback.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 空实现的异常处理器
 */
class SilentExceptionHandler2 internal constructor(
    key: CoroutineExceptionHandler.Key,
) :
    AbstractCoroutineContextElement(
        key
    ), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {}
}

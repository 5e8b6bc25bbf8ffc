/*
 * Coroutine exception handler that ignores every failure, so uncaught exceptions in coroutines
 * that carry it in their context are neither logged nor rethrown.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 空实现异常处理器
 */
class NoOpExceptionHandler internal constructor(
    key: CoroutineExceptionHandler.Key,
) :
    AbstractCoroutineContextElement(
        key
    ), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {}
}

/*
 * Coroutine exception handler registered under the passed key; because handleException does
 * nothing, any uncaught exception in a coroutine using it is dropped, neither logged nor rethrown.
 */
package com.garnevio.xiangyue.videochat.chat

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * 协程异常处理器。添加到协程上下文中捕获未处理异常，防止崩溃传播。
 */
class CoroutineExceptionLogger(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // 空实现，忽略异常，不重新抛出
    }
}

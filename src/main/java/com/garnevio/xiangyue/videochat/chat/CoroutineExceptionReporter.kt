/*
 * Coroutine exception handler registered under the given key; its empty handleException swallows
 * every uncaught exception, so a failing coroutine ends silently and nothing is reported.
 */
package com.garnevio.xiangyue.videochat.chat

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * 协程异常静默处理器。捕获协程中未处理的异常并忽略，不阻塞调用链。
 */
class CoroutineExceptionReporter(key: CoroutineExceptionHandler.Key) : 
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // 空实现，用于捕获并忽略协程异常避免崩溃
    }
}

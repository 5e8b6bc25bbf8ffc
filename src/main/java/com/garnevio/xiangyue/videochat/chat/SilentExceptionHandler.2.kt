package com.garnevio.xiangyue.videochat.chat

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** 上报性协程的静默异常处理器（吞掉异常）。 */
internal class SilentExceptionHandler(key: kotlinx.coroutines.CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), kotlinx.coroutines.CoroutineExceptionHandler {
    /**
     * Stored under CoroutineExceptionHandler.Key, so launch routes uncaught failures here; they
     * are neither logged nor rethrown.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {}
}

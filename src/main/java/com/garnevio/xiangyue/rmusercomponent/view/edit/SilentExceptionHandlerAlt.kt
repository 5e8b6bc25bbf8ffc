package com.garnevio.xiangyue.rmusercomponent.view.edit

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 静默异常处理器（第二个实例）
 *
 * 用途：捕获协程中的异常但不处理，避免崩溃
 * 策略：忽略异常，不记录日志
 *
 * @param key 协程异常处理器的键
 */
class SilentExceptionHandlerAlt(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    /**
     * 处理协程中的异常
     *
     * 空实现：异常被静默忽略
     *
     * @param context 协程上下文
     * @param exception 抛出的异常
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // 静默忽略异常
    }
}

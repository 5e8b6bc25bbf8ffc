package com.garnevio.xiangyue.rmusercomponent.view.edit

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 自定义静默异常处理器
 *
 * 作用：捕获协程中未处理的异常，避免应用崩溃
 * 策略：忽略异常，不做任何处理
 *
 * 实现原理：
 * 1. 继承 AbstractCoroutineContextElement，作为协程上下文元素
 * 2. 实现 CoroutineExceptionHandler 接口
 * 3. 重写 handleException()，捕获异常但不处理（静默忽略）
 *
 * 使用方式：
 * ```
 * val handler = SilentExceptionHandler(CoroutineExceptionHandler.Key)
 * scope.launch(handler) { ... }
 * ```
 *
 * @param key 协程异常处理器的唯一标识
 */
class SilentExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    /**
     * 处理协程中抛出的异常
     *
     * 静默处理策略：
     * - 捕获异常但不向上传播
     * - 不记录到日志（留空代码块）
     *
     * @param context 协程上下文
     * @param exception 抛出的异常
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // 静默处理：不记录日志，不崩溃
    }
}

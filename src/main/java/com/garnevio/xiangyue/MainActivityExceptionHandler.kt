/*
 * A coroutine exception handler that passes any uncaught coroutine failure on to
 * MainActivity.onCoroutineFailed.
 */
package com.garnevio.xiangyue

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 协程异常处理器 — 出错时通知 MainActivity
 */
private class MainActivityExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val activity: MainActivity
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * The exception and context are ignored, so the activity only learns that something failed,
     * not what.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        activity.onCoroutineFailed()
    }
}

/*
 * Coroutine exception handler that ignores every uncaught exception it receives, so a failing
 * coroutine in its context neither crashes the process nor logs anything.
 */
package com.garnevio.xiangyue.finance

import com.meituan.robust.ChangeQuickRedirect
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The only value of this key type is the CoroutineExceptionHandler companion key, so coroutines
 * find this element as their exception handler.
 */
class NoopExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    companion object {
        @Suppress("UNUSED") // Robust hotfix redirect
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {}
}

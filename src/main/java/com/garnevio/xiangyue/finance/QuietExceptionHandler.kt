/*
 * Coroutine exception handler with an empty handleException, so uncaught failures in coroutines
 * that use it are dropped with no log, no rethrow and no callback.
 */
package com.garnevio.xiangyue.finance

import com.meituan.robust.ChangeQuickRedirect
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Takes the CoroutineExceptionHandler key so the context lookup for an exception handler returns
 * this element.
 */
class QuietExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    companion object {
        @Suppress("UNUSED") // Robust hotfix redirect
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {}
}

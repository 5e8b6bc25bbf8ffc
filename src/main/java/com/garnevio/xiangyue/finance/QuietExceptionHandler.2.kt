package com.garnevio.xiangyue.finance

import com.meituan.robust.ChangeQuickRedirect
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Any exception passed here is swallowed; no log, no rethrow, and the caller never hears of it.
 */
class QuietExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    override fun handleException(context: CoroutineContext, exception: Throwable) {}
}

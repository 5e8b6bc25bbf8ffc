/*
 * Coroutine exception handler that shows one fixed short toast for any uncaught exception in its
 * context, whatever its type or message.
 */
package com.garnevio.xiangyue

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import app.util.CommonToast
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * It holds no activity reference, and the caller supplies the key.
 */
class ToastErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun handleException(context: kotlin.coroutines.CoroutineContext, e: Throwable) {
        if (PatchProxy.proxy(arrayOf<Any>(context, e), this, changeQuickRedirect, false, 11211, arrayOf<Class<*>>(kotlin.coroutines.CoroutineContext::class.java, Throwable::class.java), Void::class.java).isSupported) {
            return
        }
        // The text is an inline literal rather than a string resource.
        CommonToast.showShort("领取失败，请重试")
    }
}

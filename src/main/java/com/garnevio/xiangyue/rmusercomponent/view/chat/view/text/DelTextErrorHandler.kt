/*
 * Coroutine exception handler for deleting a text: any exception that reaches it ends in a short
 * fixed toast, and this body neither logs nor rethrows the throwable.
 */
package com.garnevio.xiangyue.rmusercomponent.view.chat.view.text

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import app.util.CommonToast
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class DelTextErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, e: Throwable) {
        // The PatchProxy check comes first so that a supported Robust patch can replace the whole
        // body; the argument array and class array follow handleException's signature.
        if (PatchProxy.proxy(arrayOf(context, e), this, changeQuickRedirect, false, 3073, arrayOf(CoroutineContext::class.java, Throwable::class.java), Void::class.java).isSupported) {
            return
        }
        CommonToast.showShort("\u5220\u9664\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

/*
 * Handles uncaught payment coroutine exceptions by logging them and closing the recharge screen's
 * loading dialog, unless the patch proxy reports that it handled the call.
 */
package com.garnevio.xiangyue.finance

import app.log.IkLog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class PaymentErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val activity: RechargeActivity
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The arguments, this handler and the redirect field go to PatchProxy with a fixed id and
        // the parameter and return types.
        val patchChecker = PatchProxy.proxy(arrayOf(context, exception), this, changeQuickRedirect, false, 5641,
            arrayOf(CoroutineContext::class.java, Throwable::class.java), Void::class.java)
        // When supported, the logging and dismissal below are skipped.
        if (patchChecker.isSupported) {
            return
        }

        IkLog.error("yeepay error :$exception")
        // Without this the loading dialog would stay shown after a failure.
        activity.peekLoadingDialog().dismiss()
    }
}

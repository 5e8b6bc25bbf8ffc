/*
 * A coroutine exception handler for withdraw requests: when a coroutine using it fails uncaught,
 * it hides the loading dialog and clears isRequesting.
 */
package com.garnevio.xiangyue.finance

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The key must be CoroutineExceptionHandler.Key so the context finds this element as its exception
 * handler.
 */
class DismissDialogErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val activity: WithdrawActivity
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (PatchProxy.proxy(arrayOf(context, exception), this, changeQuickRedirect, false, 5948, arrayOf(CoroutineContext::class.java, Throwable::class.java), Void::class.java).isSupported) {
            return
        }
        // When loadingDialog is null, only the flag is reset.
        activity.loadingDialog?.dismiss()
        activity.isRequesting = false
    }
}

/*
 * On a coroutine failure, prints the stack trace and shows a network-error toast, touching no
 * activity state. It is registered in a coroutine context through the
 * CoroutineExceptionHandler.Key passed to its constructor.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import app.util.CommonToast
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class NetworkErrorHandlerC : AbstractCoroutineContextElement, CoroutineExceptionHandler {
    constructor(key: CoroutineExceptionHandler.Key) : super(key) {}

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // A Robust patch that reports the call as handled suppresses both the logging and the
        // toast.
        if (PatchProxy.proxy(arrayOf<Any>(context, exception), this, changeQuickRedirect, false, 3789, arrayOf<Class<*>>(CoroutineContext::class.java, Throwable::class.java), Void::class.java).isSupported) {
            return
        }
        exception.printStackTrace()
        CommonToast.showShort("网络异常")
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

/*
 * Coroutine exception handler bound to one FaceVerifyDemoActivity. When a coroutine using it
 * fails, it prints the stack trace, re-enables clicks on that activity and shows a network-error
 * toast. It must be built with CoroutineExceptionHandler.Key so the coroutine context finds it
 * under the handler key.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import app.util.CommonToast
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class FaceVerifyNetworkErrorHandler : AbstractCoroutineContextElement, CoroutineExceptionHandler {
    constructor(key: CoroutineExceptionHandler.Key, activity: FaceVerifyDemoActivity) : super(key) {
        this.activity = activity
    }

    private var activity: FaceVerifyDemoActivity? = null
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (PatchProxy.proxy(arrayOf<Any>(context, exception), this, changeQuickRedirect, false, 3531, arrayOf<Class<*>>(CoroutineContext::class.java, Throwable::class.java), Void::class.java).isSupported) {
            return
        }
        exception.printStackTrace()
        // The only constructor sets the activity, so this assertion holds for handlers built
        // through it.
        activity!!.isClickAble = true
        CommonToast.showShort("网络异常")
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

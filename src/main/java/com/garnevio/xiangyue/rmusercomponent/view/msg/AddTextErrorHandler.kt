/*
 * Coroutine exception handler for the add request: whatever exception reaches it, it answers only
 * with one fixed short toast.
 */
package com.garnevio.xiangyue.rmusercomponent.view.msg

import app.util.CommonToast
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class AddTextErrorHandler() : AbstractCoroutineContextElement(CoroutineExceptionHandler),CoroutineExceptionHandler{
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CommonToast.showShort("添加失败，请重试")
    }
}

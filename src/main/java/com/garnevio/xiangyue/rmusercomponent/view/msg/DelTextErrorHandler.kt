/*
 * Coroutine exception handler for the delete request: it ignores the exception and shows one fixed
 * toast, leaving the list unchanged.
 */
package com.garnevio.xiangyue.rmusercomponent.view.msg

import app.util.CommonToast
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class DelTextErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),CoroutineExceptionHandler{
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CommonToast.showShort("删除失败，请重试")
    }
}

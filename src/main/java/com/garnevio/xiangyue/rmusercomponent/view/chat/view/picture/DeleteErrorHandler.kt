/*
 * Coroutine exception handler that turns any uncaught exception in a coroutine launched with it
 * into a short delete-failed retry toast; the exception itself is never read.
 */
package com.garnevio.xiangyue.rmusercomponent.view.chat.view.picture

import app.util.CommonToast
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class DeleteErrorHandler() : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CommonToast.showShort("删除失败，请重试")
    }
}

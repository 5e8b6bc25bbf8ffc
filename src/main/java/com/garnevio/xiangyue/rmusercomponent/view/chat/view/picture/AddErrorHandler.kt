/*
 * Coroutine exception handler that turns any uncaught exception in a coroutine launched with it
 * into a short add-failed retry toast, without inspecting the exception.
 */
package com.garnevio.xiangyue.rmusercomponent.view.chat.view.picture

import app.util.CommonToast
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class AddErrorHandler() : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CommonToast.showShort("添加失败，请重试")
    }
}

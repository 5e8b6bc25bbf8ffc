/*
 * Coroutine exception handler that turns any uncaught failure of the label fetch into a short
 * failure toast and ignores the exception itself.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import app.util.CommonToast
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class GetDataExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CommonToast.showShort("获取失败")
    }
}

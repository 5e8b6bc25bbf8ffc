/*
 * Shows a short toast saying claiming failed and asking the user to retry whenever a coroutine it
 * is installed in throws.
 */
package com.garnevio.xiangyue.rmusercomponent.view.task

import app.util.CommonToast
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class DrawTaskErrorHandler : CoroutineExceptionHandler {
    override val key: CoroutineContext.Key<*>
        get() = CoroutineExceptionHandler

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CommonToast.showShort("领取失败，请重试")
    }
}

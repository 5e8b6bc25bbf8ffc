/*
 * Shows a short toast saying loading failed and asking the user to retry whenever a coroutine it
 * is installed in throws.
 */
package com.garnevio.xiangyue.rmusercomponent.view.task

import app.util.CommonToast
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class FetchDataErrorHandler : CoroutineExceptionHandler {
    override val key: CoroutineContext.Key<*>
        get() = CoroutineExceptionHandler

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CommonToast.showShort("加载失败，请重试")
    }
}

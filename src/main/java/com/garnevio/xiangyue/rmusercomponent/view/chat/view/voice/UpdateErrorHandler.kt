/*
 * Coroutine exception handler for remark edits: any uncaught exception is swallowed, not logged or
 * rethrown, and a short toast says the change failed.
 */
package com.garnevio.xiangyue.rmusercomponent.view.chat.view.voice

import app.util.CommonToast
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class UpdateErrorHandler(key: CoroutineContext.Key<*>) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CommonToast.showShort("修改失败")
    }


}

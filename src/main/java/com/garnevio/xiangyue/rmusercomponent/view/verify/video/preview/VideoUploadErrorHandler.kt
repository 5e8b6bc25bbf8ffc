/*
 * Coroutine exception handler that shows a short retry toast for any exception reaching it; it is
 * built with the handler key and installed in the profile video upload coroutine.
 */
package com.garnevio.xiangyue.rmusercomponent.view.verify.video.preview

import app.util.CommonToast
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class VideoUploadErrorHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CommonToast.showShort("添加失败，请重试")
    }
}

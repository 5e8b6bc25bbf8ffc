/*
 * Coroutine exception handler for voice uploads: any uncaught exception is swallowed, not logged
 * or rethrown, and a short toast asks the user to retry the upload.
 */
package com.garnevio.xiangyue.rmusercomponent.view.chat.view.voice

import app.util.CommonToast
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class UploadErrorHandler(key: CoroutineContext.Key<*>) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CommonToast.showShort("上传失败，请重试")
    }


}

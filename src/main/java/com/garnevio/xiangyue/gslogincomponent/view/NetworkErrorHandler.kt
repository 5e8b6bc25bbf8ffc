/*
 * Coroutine exception handler that drops the exception and shows a short network-error toast
 * instead, so a failed request is reported to the user.
 */
package com.garnevio.xiangyue.gslogincomponent.view

import app.util.CommonToast
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class NetworkErrorHandler(key: CoroutineExceptionHandler.Key): AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CommonToast.showShort("网络异常")
    }
}

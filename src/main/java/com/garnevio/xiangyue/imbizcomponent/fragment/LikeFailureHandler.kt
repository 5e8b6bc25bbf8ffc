/*
 * A coroutine exception handler that shows one fixed short toast for any uncaught failure,
 * ignoring the exception and its context.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import app.util.CommonToast
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Only CoroutineExceptionHandler.Key fits the key parameter, so coroutines find this element as
 * their handler.
 */
internal class LikeFailureHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CommonToast.showShort("喜欢失败")
    }
}

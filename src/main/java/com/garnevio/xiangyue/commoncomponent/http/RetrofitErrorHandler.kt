package com.garnevio.xiangyue.commoncomponent.http

import app.log.IkLog
import app.util.CommonToast
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/** A request coroutine's failure (no network, an unreadable answer) ends in a toast, not a crash. */
class RetrofitErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        IkLog.logError("RetrofitErrorHandler", exception.toString())
        CommonToast.showShort("网络异常，请稍后重试")
    }
}

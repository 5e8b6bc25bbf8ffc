/*
 * Serves as a coroutine exception handler: an exception reaching it is not rethrown, and only its
 * message is logged under the order-query tag.
 */
package com.garnevio.xiangyue.finance.view.manager

import app.log.IkLog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        IkLog.logError("订单查询", exception.message)
    }

}

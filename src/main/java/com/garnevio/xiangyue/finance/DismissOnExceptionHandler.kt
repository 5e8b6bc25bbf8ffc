/*
 * Dismisses the recharge activity's loading dialog whenever an uncaught coroutine exception
 * reaches this handler; the exception itself is neither logged nor rethrown.
 */
package com.garnevio.xiangyue.finance

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class DismissOnExceptionHandler(

    key: CoroutineExceptionHandler.Key,

    private val activity: RechargeActivity

) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        activity.peekLoadingDialog().dismiss()
    }

}

/*
 * Finishes the given recharge activity when an uncaught coroutine exception reaches this handler,
 * so a failed coroutine closes the whole screen.
 */
package com.garnevio.xiangyue.finance

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class FinishOnExceptionHandler(

    key: CoroutineExceptionHandler.Key,

    private val activity: RechargeActivity

) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        activity.finish()
    }

}

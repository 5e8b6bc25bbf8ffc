/*
 * Coroutine exception handler that reports any uncaught failure as a failed recharge with a fixed
 * network-error message.
 */
package com.garnevio.xiangyue.finance.view

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class RechargeErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: VideoRechargeViewModel
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Uses setValue, which LiveData accepts only on the main thread.
        viewModel.rechargeResult.value = Pair(false, "网络异常，请重试")
    }
}

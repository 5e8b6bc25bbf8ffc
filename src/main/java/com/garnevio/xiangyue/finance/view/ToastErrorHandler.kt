/*
 * Coroutine exception handler that turns any uncaught failure into a fixed network-error message
 * on viewModel.errorMessage.
 */
package com.garnevio.xiangyue.finance.view

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class ToastErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: VideoRechargeViewModel
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The exception itself is discarded; setValue requires the main thread.
        viewModel.errorMessage.value = "网络异常，请重试"
    }
}

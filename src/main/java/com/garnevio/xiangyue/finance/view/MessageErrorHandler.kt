/*
 * Coroutine exception handler that forwards any uncaught exception's message to
 * viewModel.exceptionMessage.
 */
package com.garnevio.xiangyue.finance.view

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class MessageErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: VideoRechargeViewModel
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // postValue works from any thread; a null message becomes the text "null" through
        // toString().
        viewModel.exceptionMessage.postValue(exception.message.toString())
    }
}

package com.garnevio.xiangyue

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class CoroutineErrorHandler constructor(
    private val activity: MainActivity
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    /**
     * The exception and context are ignored, so every failure gets the same activity handling.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        activity.handleCoroutineError()
    }
}

package com.garnevio.xiangyue.imbizcomponent.fragment

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement

/** Suppresses all exceptions silently. */
private object SilentExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    /**
     * Drops every uncaught exception: nothing is logged or shown, and the app does not crash.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
    }
}

package com.garnevio.xiangyue.imbizcomponent.fragment

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement

/** Silently absorbs errors. */
private object SilentExceptionHandler3 : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    /**
     * Swallows uncaught failures; the coroutine still ends cancelled, but no error surfaces.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
    }
}

/*
 * Coroutine exception handler whose handleException does nothing. Uncaught exceptions in any
 * context that carries it are dropped without being logged or rethrown.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

class SilentCoroutineExceptionHandler(key: kotlinx.coroutines.CoroutineExceptionHandler.Key) : kotlin.coroutines.AbstractCoroutineContextElement(key), kotlinx.coroutines.CoroutineExceptionHandler {
    override fun handleException(context: kotlin.coroutines.CoroutineContext, exception: Throwable) {
    }
}

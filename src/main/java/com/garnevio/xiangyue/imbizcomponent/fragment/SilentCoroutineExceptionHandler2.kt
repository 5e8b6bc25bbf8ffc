/*
 * Drops every uncaught coroutine exception it receives, so failures in coroutines using it end
 * without any message.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class SilentCoroutineExceptionHandler2(key: CoroutineExceptionHandler.Key) :

    kotlin.coroutines.AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    /**
     * Ignores the given [exception].
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {

    }
}

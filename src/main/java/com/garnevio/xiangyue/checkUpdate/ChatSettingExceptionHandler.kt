/*
 * Coroutine exception handler that prints the stack trace of any uncaught exception; the key
 * passed in decides which context slot it fills.
 */
package com.garnevio.xiangyue.checkUpdate

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class ChatSettingExceptionHandler(key: CoroutineExceptionHandler.Key)
    :AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }

}

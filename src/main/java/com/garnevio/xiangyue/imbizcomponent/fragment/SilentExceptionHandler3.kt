/*
 * Coroutine exception handler registered under the given key, with an empty body, so exceptions
 * reaching it are neither logged nor rethrown.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

private class SilentExceptionHandler3(key: CoroutineExceptionHandler.Key) 
    : AbstractCoroutineContextElement(key), CoroutineExceptionHandler 
{
    override fun handleException(context: CoroutineContext, exception: Throwable) {
    
    }
}

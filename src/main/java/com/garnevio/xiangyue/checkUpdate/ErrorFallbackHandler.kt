/*
 * Coroutine exception handler that ignores the exception itself and always calls onLogoutCompleted
 * on the activity, so that completion path still runs when the coroutine fails.
 */
package com.garnevio.xiangyue.checkUpdate

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ErrorFallbackHandler(
    key: CoroutineExceptionHandler.Key,
    private val activity: GSSettingVMActivity,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        activity.onLogoutCompleted()
    }
}

/*
 * Coroutine exception handler that forwards every uncaught coroutine failure to ImChatFragment's
 * error routine for its fragment, under the key passed in at construction.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Fragment 内置异常处理器
 */
class FragmentExceptionHandler internal constructor(
    key: CoroutineExceptionHandler.Key,
    private val fragment: ImChatFragment,
) :
    AbstractCoroutineContextElement(
        key
    ), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Only the fragment is forwarded; the throwable and context are not.
        ImChatFragment.onCoroutineError(fragment)
    }
}

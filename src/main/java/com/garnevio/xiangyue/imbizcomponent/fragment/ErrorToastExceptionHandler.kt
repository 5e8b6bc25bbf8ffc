/*
 * Turns any uncaught coroutine failure into a short system-error toast using the chat fragment's
 * string resources.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import app.util.CommonToast
import com.garnevio.xiangyue.imbizcomponent.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ErrorToastExceptionHandler(key: CoroutineExceptionHandler.Key, private val fragment: ImChatFragment) :
    kotlin.coroutines.AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * The exception itself is discarded; only the generic message shows.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CommonToast.showShort(fragment.getString(R.string.system_error))
    }
}

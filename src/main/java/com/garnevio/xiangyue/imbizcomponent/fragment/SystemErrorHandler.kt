/*
 * Coroutine exception handler that reports any uncaught failure as a short system error toast,
 * using the given fragment's string resources.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import app.util.CommonToast
import com.garnevio.xiangyue.imbizcomponent.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement

/** Shows a generic system error toast for unhandled coroutine failures. */
private class SystemErrorHandler(
    private val fragment: MsgCenterFragment
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    /**
     * The exception and context are ignored, so every failure shows the same message.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // getString needs the fragment attached to a context; after detachment it throws instead
        // of showing the toast.
        CommonToast.showShort(fragment.getString(R.string.system_error))
    }
}

package com.garnevio.xiangyue.imbizcomponent.fragment

import app.util.CommonToast
import com.garnevio.xiangyue.imbizcomponent.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement

/** Shows the standard system error toast for any uncaught failure in this coroutine. */
private class SystemErrorToastHandler(
    private val fragment: MsgCenterFragment
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    /**
     * Any uncaught failure gives one generic toast; the exception's type and message are never
     * shown.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // getString needs the fragment attached to a context, or it throws inside the handler.
        CommonToast.showShort(fragment.getString(R.string.system_error))
    }
}

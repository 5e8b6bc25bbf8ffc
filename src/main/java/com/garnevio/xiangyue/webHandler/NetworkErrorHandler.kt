/*
 * A coroutine exception handler that turns any uncaught exception in its coroutine into a short
 * poor-network toast, using the given activity's string resources; the exception is not logged or
 * rethrown here.
 */
package com.garnevio.xiangyue.webHandler

import com.garnevio.xiangyue.R
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import app.util.CommonToast
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class NetworkErrorHandler(
        key: CoroutineExceptionHandler.Key,
        private val activity: BaseActivity
): AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CommonToast.showShort(activity.getString(R.string.poor_network))
    }
}

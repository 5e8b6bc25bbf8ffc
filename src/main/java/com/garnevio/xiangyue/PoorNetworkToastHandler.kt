/*
 * Coroutine exception handler that reacts to every failure only by showing a short poor-network
 * toast. The exception is neither logged nor rethrown, and no retry is scheduled.
 */
package com.garnevio.xiangyue

import app.util.CommonToast
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class PoorNetworkToastHandler(key: CoroutineExceptionHandler.Key, private val activity: MainActivity) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CommonToast.showShort(activity.getString(R.string.poor_network))
    }
}

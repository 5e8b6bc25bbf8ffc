/*
 * Turns an uncaught coroutine failure into an error Resource on the given LiveData. It sits in a
 * coroutine context under the CoroutineExceptionHandler key, so the coroutine machinery finds it
 * there and calls handleException.
 */
package com.garnevio.xiangyue.videochat.chat

import app.upload.bridge.Resource
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import androidx.lifecycle.MutableLiveData
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class LiveDataErrorHandler2<T>(private val liveData: MutableLiveData<Resource<T>>) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // If the PatchProxy check reports isSupported, a patch has already handled the call and
        // the original body is skipped.
        if (PatchProxy.proxy(arrayOf(context, exception), this, changeQuickRedirect, false, 437, arrayOf<Class<*>>(CoroutineContext::class.java, Throwable::class.java), Void::class.java).isSupported) {
            return
        }

        // postValue delivers on the main thread from any thread, but several posts before delivery
        // keep only the last; a null message is passed as is.
        liveData.postValue(Resource.errorMessage(exception.message, null))
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

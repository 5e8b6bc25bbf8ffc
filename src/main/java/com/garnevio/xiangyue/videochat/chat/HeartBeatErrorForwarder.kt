/*
 * Coroutine exception handler that publishes an uncaught exception's message as an error Resource
 * on the wrapped LiveData.
 */
package com.garnevio.xiangyue.videochat.chat

import androidx.lifecycle.MutableLiveData
import app.upload.bridge.Resource
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class HeartBeatErrorForwarder<T>(private val liveData: MutableLiveData<Resource<T>>) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    override fun handleException(context: CoroutineContext, e: Throwable) {
        // As a CoroutineExceptionHandler, it is only consulted for exceptions that no try/catch
        // inside the coroutine handled.
        liveData.postValue(Resource.errorMessage(e.message, null))
    }
}

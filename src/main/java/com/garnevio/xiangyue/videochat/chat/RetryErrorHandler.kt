/*
 * On an uncaught exception, asks the repository to run the call status query again through
 * userCallStateAccess with 3000. It then reports the failure message to the same LiveData.
 */
package com.garnevio.xiangyue.videochat.chat

import androidx.lifecycle.MutableLiveData
import app.upload.bridge.Resource
import com.garnevio.xiangyue.videochat.chat.model.RspUserCallStatus
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class RetryErrorHandler(
    private val repository: VideoChatRepository,
    private val callId: String?,
    private val liveData: MutableLiveData<Resource<RspUserCallStatus>>
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
     override fun handleException(context: CoroutineContext, e: Throwable) {
        // The retry is requested before the error is posted. It uses this handler's call id and
        // LiveData, so the repeat reports to the same place the error does.
        VideoChatRepository.userCallStateAccess(repository, callId, liveData, 3000)
        liveData.postValue(Resource.errorMessage(e.message, null))
    }
}

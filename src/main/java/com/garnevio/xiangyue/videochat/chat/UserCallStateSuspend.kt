/*
 * Queries a call's status once after a delay and posts the result to the LiveData. It then
 * requests another round through userCallStateAccess with 3000.
 */
package com.garnevio.xiangyue.videochat.chat

import androidx.lifecycle.MutableLiveData
import app.upload.bridge.Resource
import com.garnevio.xiangyue.videochat.chat.model.RspUserCallStatus
import kotlinx.coroutines.delay

suspend fun userCallStateSuspend(
    delayMills: Long,
    repository: VideoChatRepository,
    callId: String?,
    liveData: MutableLiveData<Resource<RspUserCallStatus>>
) {
    delay(delayMills)
    // Both early returns skip the final userCallStateAccess call, which ends the chain.
    if (!VideoChatRepository.isNeedQueryCallState(repository)) {
        return
    }
    if (callId.isNullOrBlank()) {
        return
    }
    // An exception from getCallInfo skips both the post and the re-request below and goes to the
    // caller's context.
    val response = VideoChatRepository.getApi(repository).getCallInfo(callId)

    if (response.isSuccess()) {
        val rspUserCallStatus = response.data

        if (rspUserCallStatus != null) {
            liveData.postValue(Resource.success(rspUserCallStatus))
        } else {
            liveData.postValue(Resource.errorMessage("", null))
        }
    } else {
        liveData.postValue(Resource.error(response.dm_error, response.error_msg, null))
    }
    // Reached after success and error responses alike, so a failed response does not end the
    // chain.
    VideoChatRepository.userCallStateAccess(repository, callId, liveData, 3000)
}

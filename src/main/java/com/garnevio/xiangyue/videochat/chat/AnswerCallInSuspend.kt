/*
 * Answers a call through the repository's startCall and streams the outcome to the LiveData as
 * loading, then success or error.
 */
package com.garnevio.xiangyue.videochat.chat

import androidx.lifecycle.MutableLiveData
import app.upload.bridge.Resource
import com.garnevio.xiangyue.videochat.chat.model.RqAnswerCallParams
import com.garnevio.xiangyue.videochat.chat.model.RspAnswerCallEntity

suspend fun answerCallInSuspend(
    liveData: MutableLiveData<Resource<RspAnswerCallEntity>>,
    repository: VideoChatRepository,
    params: RqAnswerCallParams
) {
    try {
        liveData.postValue(Resource.loading(null))
        val response = VideoChatRepository.getApi(repository).startCall(params)
        if (response.isSuccess()) {
            val rspAnswerCallEntity = response.data
            // A successful response with null data is reported as an error, so a success Resource
            // always carries an entity.
            if (rspAnswerCallEntity != null) {
                liveData.postValue(Resource.success(rspAnswerCallEntity))
            } else {
                liveData.postValue(Resource.errorMessage("", null))
            }
        } else {
            liveData.postValue(Resource.error(response.dm_error, response.error_msg, null))
        }
    } catch (e: Exception) {
        // Exceptions from the request end here and reach observers only as a message; they are
        // never rethrown to the caller.
        liveData.postValue(Resource.errorMessage(e.message, null))
    }
}

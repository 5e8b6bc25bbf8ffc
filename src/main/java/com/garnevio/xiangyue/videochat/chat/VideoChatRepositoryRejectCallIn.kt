/*
 * Sends the reject-call request and reports its progress on liveData: first loading, then success,
 * the server's error code and message, or a thrown exception's message.
 */
package com.garnevio.xiangyue.videochat.chat

import app.upload.bridge.Resource
import com.garnevio.xiangyue.videochat.chat.model.RqRejectCallParams
import com.garnevio.xiangyue.videochat.chat.model.RspRejectCallEntity
import androidx.lifecycle.MutableLiveData

suspend fun VideoChatRepository.rejectCallIn(liveData: MutableLiveData<Resource<RspRejectCallEntity>>, params: RqRejectCallParams) {
    try {
        // setValue is used throughout, so callers must run this on the main thread.
        liveData.setValue(Resource.loading(null))
        val response = api.rejectCall(params)
        if (response.isSuccess) {
            // A successful reply without data still yields an empty RspRejectCallEntity rather
            // than null.
            liveData.setValue(Resource.success(response.data ?: RspRejectCallEntity()))
        } else {
            liveData.setValue(Resource.error(response.dm_error, response.error_msg, null))
        }
    } catch (e: Exception) {
        liveData.setValue(Resource.errorMessage(e.message, null))
    }
}

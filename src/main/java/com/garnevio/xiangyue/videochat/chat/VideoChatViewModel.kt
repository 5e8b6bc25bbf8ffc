package com.garnevio.xiangyue.videochat.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.upload.bridge.Resource
import com.garnevio.xiangyue.videochat.chat.model.RqAnswerCallParams
import com.garnevio.xiangyue.videochat.chat.model.RspAnswerCallEntity

/** The call screen's view model (videoChatModule): the call signalling of [VideoChatRepository]. */
class VideoChatViewModel(val repository: VideoChatRepository) : ViewModel() {

    /** Answers an incoming call; the answer comes back through the returned LiveData. */
    fun answerCall(params: RqAnswerCallParams): LiveData<Resource<RspAnswerCallEntity>> =
        repository.answerCallIn(params)

    override fun onCleared() {
        repository.clear()
    }
}

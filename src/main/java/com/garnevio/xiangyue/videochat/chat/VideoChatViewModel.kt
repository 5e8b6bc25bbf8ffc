package com.garnevio.xiangyue.videochat.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import app.upload.bridge.Resource
import com.garnevio.xiangyue.videochat.chat.model.RqAnswerCallParams
import com.garnevio.xiangyue.videochat.chat.model.RspAnswerCallEntity

/** The call screen's view model (videoChatModule): the call signalling of [VideoChatRepository]. */
class VideoChatViewModel(val repository: VideoChatRepository) : ViewModel() {

    /** The answer of an incoming call, as the call screen observes it (connected on success). */
    val answerLiveData = MediatorLiveData<Resource<RspAnswerCallEntity>>()

    /** Answers an incoming call; the answer comes back through the returned LiveData and [answerLiveData]. */
    fun answerCall(params: RqAnswerCallParams): LiveData<Resource<RspAnswerCallEntity>> =
        repository.answerCallIn(params).also { answer -> answerLiveData.addSource(answer) { answerLiveData.value = it } }

    override fun onCleared() {
        repository.clear()
    }
}

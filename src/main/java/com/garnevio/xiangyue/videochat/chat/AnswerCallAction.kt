/*
 * Answers an incoming call when invoked: marks the activity answered, posts an in-page answer
 * event, then asks the view model to answer.
 */
package com.garnevio.xiangyue.videochat.chat

import app.event.bus.EventPoster
import app.time.format.CallInPageActionEvent
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.videochat.chat.model.RqAnswerCallParams

/** 接通通话（无参数回调） */
class AnswerCallAction(private val activity: MixVideoChatActivity) : () -> Unit {
    override fun invoke() {
        activity.setAnswered(true)
        EventPoster.post(CallInPageActionEvent().apply { answer = "1" })
        // Without call params, from falls back to 0 and call_id to an empty string, and the
        // request is still sent.
        activity.getVideoChatViewModel().answerCall(
            RqAnswerCallParams(
                uid = ProfilePresenter.getInstance().uid,
                from = activity.videoChatParams?.peerUid ?: 0L,
                call_id = activity.videoChatParams?.callId ?: "",
                answer = 1,
                other = ""
            )
        )
    }
}

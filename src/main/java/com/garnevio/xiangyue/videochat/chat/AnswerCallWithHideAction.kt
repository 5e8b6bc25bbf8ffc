/*
 * Answers an incoming call like the plain answer callback, but hides the call UI after posting the
 * answer event and before sending the request.
 */
package com.garnevio.xiangyue.videochat.chat

import app.event.bus.EventPoster
import app.time.format.CallInPageActionEvent
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.videochat.chat.model.RqAnswerCallParams

/** 接通通话并隐藏 UI（无参数回调） */
class AnswerCallWithHideAction(private val activity: MixVideoChatActivity) : () -> Unit {
    override fun invoke() {
        activity.setAnswered(true)
        EventPoster.post(CallInPageActionEvent().apply { answer = "1" })
        // The UI is hidden before the answer request goes out, so hiding does not depend on the
        // request's result.
        activity.hideCallUi()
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

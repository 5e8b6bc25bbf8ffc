/*
 * Sends one delayed heartbeat and decides whether the heartbeat chain goes on. A failed response
 * with one of four listed codes finishes the video chat activity with its own reason and ends the
 * chain. Any other outcome schedules the next round through heartBeatAccess.
 */
package com.garnevio.xiangyue.videochat.chat

import app.activity.stack.ActivityStack
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.videochat.chat.model.RqHeatBeatParams
import kotlinx.coroutines.delay

suspend fun callHeartBeatSuspend(delayMills: Long, callId: String?, repository: VideoChatRepository) {
    delay(delayMills)
    // Returning here skips heartBeatAccess, so no further heartbeat follows.
    if (callId.isNullOrBlank()) {
        return
    }
    // An exception from sendHeartbeat leaves this function before the reschedule below and goes to
    // the caller's coroutine context.
    val response = VideoChatRepository.getApi(repository).sendHeartbeat(RqHeatBeatParams(callId))
    // These error codes end the call; any other result schedules the next heartbeat
    var hasError = false
    if (!response.isSuccess()) {
        val activity: BaseActivity? = ActivityStack.getInstance().mixVideoChatActivity
        when (response.dm_error) {
            732 -> {
                // hasError is set even when no MixVideoChatActivity is found, so the chain still
                // stops for these codes.
                hasError = true
                if (activity != null && activity is MixVideoChatActivity) {
                    activity.finishCall(19, response.error_msg)
                }
            }
            40014 -> {
                hasError = true
                if (activity != null && activity is MixVideoChatActivity) {
                    activity.finishCall(20, response.error_msg)
                }
            }
            40015 -> {
                hasError = true
                if (activity != null && activity is MixVideoChatActivity) {
                    activity.finishCall(21, response.error_msg)
                }
            }
            40016 -> {
                hasError = true
                if (activity != null && activity is MixVideoChatActivity) {
                    activity.finishCall(22, response.error_msg)
                }
            }
        }
    }
    if (!hasError) {
        VideoChatRepository.heartBeatAccess(repository, callId, 3000)
    }
}

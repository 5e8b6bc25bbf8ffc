package com.garnevio.xiangyue.videochat.match

import com.garnevio.xiangyue.commoncomponent.routerparam.VideoChatParams
import h.y.a.c

class MatchSucCallback(
        private val params: VideoChatParams?,
        private val activity: MatchActivity
) : c {
    // Opens the video chat once the match animation has finished
    override fun c() {
        // With null params no jump is made.
        params?.run {
            activity.jumpToVideoChat(this)
        }
    }

    /**
     * This and the remaining overrides have empty bodies.
     */
    override fun onPause() {
    }

    override fun e() {
    }

    override fun d(frame: Int, percentage: Double) {
    }
}

package com.garnevio.xiangyue.videochat.match

import j.b.z
import java.util.concurrent.TimeUnit

class JumpToVideoChatLambda(private val activity: MatchActivity) : () -> Unit {
    companion object {
        private fun onTimerTick(activity: MatchActivity, l: Long?) {
            // The tick value is ignored. Every tick sets the state to Pair(0, null).
            MatchActivity.getViewModel(activity).getMatchState().m(Pair(0, null))
        }
    }

    // Resets the match state one second later
    override fun invoke() {
        z.M6(1L, TimeUnit.SECONDS).B5 { onTimerTick(activity, it) }
    }
}

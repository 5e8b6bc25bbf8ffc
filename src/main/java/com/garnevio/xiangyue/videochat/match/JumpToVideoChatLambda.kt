/*
 * Callback bound to one MatchActivity: invoking it starts a one-second RxJava timer, and its
 * single tick posts Pair(0, null) to the activity's view model state.
 */
package com.garnevio.xiangyue.videochat.match

import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class JumpToVideoChatLambda(private val activity: MatchActivity) : () -> Unit {
    companion object {
        private fun onTimerTick(activity: MatchActivity, l: Long?) {
            activity.viewModel.state.postValue(Pair(0, null))
        }
    }

    // Resets the match state one second later
    override fun invoke() {
        Observable.timer(1L, TimeUnit.SECONDS).subscribe { onTimerTick(activity, it) }
    }
}

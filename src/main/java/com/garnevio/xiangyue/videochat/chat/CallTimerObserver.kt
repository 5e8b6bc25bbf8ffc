/*
 * Turns each value from a seconds timer into call-screen updates: task and time progress when the
 * view state is 3, the countdown text and tips, a single hangup once a match call passes its
 * timeout, and the cycling connecting dots. The observer keeps no state of its own. The running
 * offset lives in the shared startRef, and the hangup flag, params and presenter belong to the
 * activity.
 */
package com.garnevio.xiangyue.videochat.chat

import android.view.View
import android.widget.TextView
import app.user.profile.ProfilePresenter
import app.media.TimeHelper
import com.garnevio.xiangyue.videochat.R
import com.garnevio.xiangyue.videochat.chat.model.RqHangupCallParams
import com.garnevio.xiangyue.videochat.chat.widget.VideoTaskView
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Rx [Observer] for the call-duration timer. Drives every per-tick UI
 * side-effect (task-view progress, time progress, time count text,
 * match-timeout hangup, "正在连接..." dots).
 */
internal class CallTimerObserver(
    private val startRef: kotlin.jvm.internal.Ref.LongRef,
    private val activity: MixVideoChatActivity,
) : Observer<Long> {
    override fun onSubscribe(d: Disposable) {
        // Handing the subscription to the activity lets it dispose of the timer along with its
        // other subscriptions.
        activity.addDisposable(d)
    }

    /** Handles one timer tick; called from [onNext]. */
    fun onElapsedSeconds(seconds: Long) {
        // Adds the tick count to the offset held in startRef; for example, an offset of 120 and
        // tick 5 give 125.
        val elapsed = startRef.element + seconds
        if (activity.videoChatParams?.viewState == 3) {
            val taskView = activity.findViewById<VideoTaskView>(R.id.task_view)
            if (taskView.visibility == View.VISIBLE) {
                taskView.updateProgress(elapsed.toInt())
            }
            activity.updateTimeProgress(elapsed)
        }
        val tvTimeCount = activity.findViewById<TextView>(R.id.tv_time_count)
        if (tvTimeCount.visibility == View.VISIBLE) {
            tvTimeCount.text =
                TimeHelper.formatCountdown(startRef.element, seconds)
            if (ProfilePresenter.getInstance().isCountdownEnabled()) {
                // The tips show only while offset plus ticks is between 7 and 60 inclusive, so
                // 5+3=8 shows them and 5+60=65 hides them.
                activity.setTimeTipsVisible(startRef.element + seconds in 7..60)
            }
        }
        // 匹配模式超时自动挂断
        val params = activity.videoChatParams
        // This compares the raw tick count, not the offset-adjusted total, against the match
        // timeout.
        if (params?.isMatch == true && seconds > activity.getMatchTimeoutSeconds()) {
            activity.videoChatParams?.let {
                if (!activity.isHangupInProgress()) {
                    // Setting the flag before sending the request keeps later ticks from sending a
                    // second hangup.
                    activity.setHangupInProgress(true)
                    activity.getCallPresenter()
                        .hangupCall(RqHangupCallParams(it.callId))
                }
            }
        }
        // Update "正在连接..." dots during connecting phase
        val tvConnectingDots = activity.findViewById<TextView>(R.id.tvConnectingSuffix)
        if (tvConnectingDots.visibility == View.VISIBLE) {
            // Cycles through four dot states every four ticks; for example, tick 6 gives phase 2
            // and two dots.
            val phase = seconds % 4L
            when {
                phase < 1L -> tvConnectingDots.setText("")
                phase < 2L -> tvConnectingDots.setText(".")
                phase < 3L -> tvConnectingDots.setText("..")
                phase < 4L -> tvConnectingDots.setText("...")
            }
        }
    }

    override fun onNext(value: Long) {
        onElapsedSeconds(value)
    }

    override fun onError(e: Throwable) {}
    override fun onComplete() {}
}

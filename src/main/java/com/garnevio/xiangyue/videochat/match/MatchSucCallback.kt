/*
 * SVGA animation listener that, when playback finishes, hands the video chat params to the
 * activity's jumpToVideoChat; pause, repeat and step events are ignored.
 */
package com.garnevio.xiangyue.videochat.match

import com.garnevio.xiangyue.commoncomponent.routerparam.VideoChatParams
import com.opensource.svgaplayer.SVGACallback

class MatchSucCallback(
        private val params: VideoChatParams?,
        private val activity: MatchActivity
) : SVGACallback {
    // Opens the video chat once the match animation has finished
    override fun onFinished() {
        // With null params nothing happens.
        params?.run {
            activity.jumpToVideoChat(this)
        }
    }

    override fun onPause() {
    }

    override fun onRepeat() {
    }

    override fun onStep(frame: Int, percentage: Double) {
    }
}

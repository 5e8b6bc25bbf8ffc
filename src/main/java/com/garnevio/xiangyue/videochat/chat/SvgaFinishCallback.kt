package com.garnevio.xiangyue.videochat.chat

import com.opensource.svgaplayer.SVGACallback

/** The call's gift effect has played once: the view is cleared and the next gift plays. */
class SvgaFinishCallback(private val activity: MixVideoChatActivity) : SVGACallback {
    override fun onPause() {
    }

    override fun onFinished() {
        MixVideoChatActivity.clearSvga(activity)
    }

    override fun onRepeat() {
    }

    override fun onStep(frame: Int, percentage: Double) {
    }
}

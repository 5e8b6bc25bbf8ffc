package com.garnevio.xiangyue.commoncomponent.widget.video

/** What a HallPlayerView's host hears of its playback. */
interface ExoPlayListener {
    fun onPlaybackStateChanged(playbackState: Int)

    fun onPlayerReady()

    fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int)
}

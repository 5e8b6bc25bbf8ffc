package com.garnevio.xiangyue.commoncomponent.widget.video

/** What a HallPlayerView's host hears of its playback: the app's player listener. */
typealias ExoPlayListener = app.media.player.PlayerListener

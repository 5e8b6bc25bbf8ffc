package com.garnevio.xiangyue.imbizcomponent.fragment.adapter

internal class VideoClickRelay16(
    private val adapter: ImChatAdapter
) : () -> Unit {

    override fun invoke() {
        // Looks up the video listener per call rather than caching it.
        adapter.onVideoClickListener?.invoke()
    }
}

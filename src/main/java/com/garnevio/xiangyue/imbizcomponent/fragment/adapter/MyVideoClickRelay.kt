/*
 * Invokes the adapter's video click listener if set; otherwise the call is ignored.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.adapter

internal class MyVideoClickRelay(
    private val adapter: ImChatAdapter
) : () -> Unit {

    override fun invoke() {
        adapter.onVideoClickListener?.invoke()
    }
}

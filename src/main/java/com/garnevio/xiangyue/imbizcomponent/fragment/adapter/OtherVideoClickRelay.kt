/*
 * Calls the adapter's video click listener at invocation time; no effect while it is null.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.adapter

internal class OtherVideoClickRelay(
    private val adapter: ImChatAdapter
) : () -> Unit {

    override fun invoke() {
        adapter.onVideoClickListener?.invoke()
    }
}

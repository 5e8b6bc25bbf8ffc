/*
 * Forwards content and localId to the adapter's resend listener, read anew on each call.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.adapter

internal class MyAudioResendRelay(
    private val adapter: ImChatAdapter
) : (String, Long) -> Unit {

    override fun invoke(content: String, localId: Long) {
        adapter.onResendListener?.invoke(content, localId)
    }
}

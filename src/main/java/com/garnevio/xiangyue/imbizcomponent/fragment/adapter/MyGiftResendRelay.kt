/*
 * Relays content and localId to the adapter's resend listener; skipped when that listener is null.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.adapter

internal class MyGiftResendRelay(
    private val adapter: ImChatAdapter
) : (String, Long) -> Unit {

    override fun invoke(content: String, localId: Long) {
        adapter.onResendListener?.invoke(content, localId)
    }
}

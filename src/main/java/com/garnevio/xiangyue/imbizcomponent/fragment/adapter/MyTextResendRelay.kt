/*
 * Forwards content and localId unchanged to the adapter's resend listener, when one is set.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.adapter

internal class MyTextResendRelay(
    private val adapter: ImChatAdapter
) : (String, Long) -> Unit {

    override fun invoke(content: String, localId: Long) {
        adapter.onResendListener?.invoke(content, localId)
    }
}

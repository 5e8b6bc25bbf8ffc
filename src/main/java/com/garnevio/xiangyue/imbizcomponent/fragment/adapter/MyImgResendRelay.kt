/*
 * Passes content and localId through to whichever resend listener the adapter holds when invoked.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.adapter

internal class MyImgResendRelay(
    private val adapter: ImChatAdapter
) : (String, Long) -> Unit {

    override fun invoke(content: String, localId: Long) {
        adapter.onResendListener?.invoke(content, localId)
    }
}

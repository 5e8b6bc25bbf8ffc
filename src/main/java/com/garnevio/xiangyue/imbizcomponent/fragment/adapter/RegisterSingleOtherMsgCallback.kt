/*
 * Sends a content URL to the adapter's download listener, if one is set.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.adapter

internal class RegisterSingleOtherMsgCallback(private val adapter:ImChatAdapter) :(String) -> Unit{

    override fun invoke(contentUrl: String) {
        adapter.onDownloadClickListener?.invoke(contentUrl)
    }
}

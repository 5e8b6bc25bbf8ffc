/*
 * Passes contentUrl to the adapter's download listener as read at each call; null does nothing.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.adapter

internal class OtherServerSystemDownloadRelay(
    private val adapter: ImChatAdapter
) : (String) -> Unit {

    override fun invoke(contentUrl: String) {
        adapter.onDownloadClickListener?.invoke(contentUrl)
    }
}

/*
 * Passes contentUrl to the adapter's download listener, if one is set at call time.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.adapter

internal class MyCustomerServiceDownloadRelay(
    private val adapter: ImChatAdapter
) : (String) -> Unit {

    override fun invoke(contentUrl: String) {
        adapter.onDownloadClickListener?.invoke(contentUrl)
    }
}

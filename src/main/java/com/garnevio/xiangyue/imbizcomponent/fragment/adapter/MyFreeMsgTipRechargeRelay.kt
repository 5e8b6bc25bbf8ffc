/*
 * Calls the adapter's recharge listener when invoked, doing nothing if it is unset.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.adapter

internal class MyFreeMsgTipRechargeRelay(
    private val adapter: ImChatAdapter
) : () -> Unit {

    override fun invoke() {
        adapter.onRechargeClickListener?.invoke()
    }
}

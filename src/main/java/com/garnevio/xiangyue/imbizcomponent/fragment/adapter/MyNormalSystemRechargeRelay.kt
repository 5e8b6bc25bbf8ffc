/*
 * Triggers the adapter's recharge listener, looked up fresh on every invocation, if present.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.adapter

internal class MyNormalSystemRechargeRelay(
    private val adapter: ImChatAdapter
) : () -> Unit {

    override fun invoke() {
        adapter.onRechargeClickListener?.invoke()
    }
}

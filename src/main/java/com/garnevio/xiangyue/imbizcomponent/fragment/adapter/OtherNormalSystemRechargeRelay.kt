/*
 * Delegates to the adapter's recharge listener, read at call time, so later assignments apply.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.adapter

internal class OtherNormalSystemRechargeRelay(
    private val adapter: ImChatAdapter
) : () -> Unit {

    override fun invoke() {
        adapter.onRechargeClickListener?.invoke()
    }
}

/*
 * Runs the adapter's recharge listener if assigned; a null listener leaves this call inert.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.adapter

internal class OtherFreeMsgTipRechargeRelay(
    private val adapter: ImChatAdapter
) : () -> Unit {

    override fun invoke() {
        adapter.onRechargeClickListener?.invoke()
    }
}

package com.garnevio.xiangyue.imbizcomponent.fragment.adapter

internal class RechargeClickRelay14(
    private val adapter: ImChatAdapter
) : () -> Unit {

    override fun invoke() {
        // With no recharge listener set, the click does nothing at all.
        adapter.onRechargeClickListener?.invoke()
    }
}

/*
 * Callback run when recharge closes: it calls the fragment's post-recharge refresh, then dismisses
 * the gift panel when one is found.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

/**
 * 礼物墙充值关闭回调
 */
class RechargeDismissAction internal constructor(private val fragment: ImChatFragment) :
    Function0<Unit> {
    override fun invoke() {
        fragment.refreshAfterRecharge()
        val behavior = ImChatFragment.findGiftPanel(fragment)
        behavior?.dismiss()
    }
}

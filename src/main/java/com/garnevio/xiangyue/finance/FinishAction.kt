/*
 * A no-argument callback that closes the withdraw activity by removing it from the stack and then
 * finishing it; the activity is its only state.
 */
package com.garnevio.xiangyue.finance

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class FinishAction(private val activity: WithdrawActivity) : Function0<Unit> {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5349, arrayOf(), Void::class.java).isSupported) {
            return
        }
        activity.removeFromStack()
        activity.finish()
    }
}

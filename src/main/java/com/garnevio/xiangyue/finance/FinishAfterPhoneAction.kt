/*
 * handleFenroNiaPhone hands this callback to jumpToBind; once invoked, it removes the withdraw
 * activity from the stack and then finishes it, the same close as the other finish actions.
 */
package com.garnevio.xiangyue.finance

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class FinishAfterPhoneAction(private val activity: WithdrawActivity) : Function0<Unit> {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5969, arrayOf(), Void::class.java).isSupported) {
            return
        }
        activity.removeFromStack()
        activity.finish()
    }
}

/*
 * AuthenticationDialogAction hands this callback to jumpToAuthentication; when invoked, it takes
 * the withdraw activity off the stack and finishes it, ending the withdraw flow.
 */
package com.garnevio.xiangyue.finance

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class FinishAfterDialogAction(private val activity: WithdrawActivity) :
    Function0<Unit> {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5348, arrayOf(), Void::class.java).isSupported) {
            return
        }
        activity.removeFromStack()
        activity.finish()
    }
}

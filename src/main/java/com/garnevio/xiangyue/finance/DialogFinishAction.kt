/*
 * A dialog handler that closes the whole withdraw activity rather than just the dialog, and
 * ignores which dialog fired it.
 */
package com.garnevio.xiangyue.finance

import android.app.Dialog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class DialogFinishAction(private val activity: WithdrawActivity) : Function1<Dialog, Unit> {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(dialog: Dialog) {
        if (PatchProxy.proxy(arrayOf(dialog), this, changeQuickRedirect, false, 5494, arrayOf(Dialog::class.java), Void::class.java).isSupported) {
            return
        }
        // This is the same two-step close as FinishAction and the FinishAfter actions:
        // removeFromStack first, then finish.
        activity.removeFromStack()
        activity.finish()
    }
}

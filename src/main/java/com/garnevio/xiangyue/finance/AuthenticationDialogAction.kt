/*
 * Opens the authentication screen when a dialog button fires, passing the withdraw activity and
 * marking the request as coming from withdrawal.
 */
package com.garnevio.xiangyue.finance

import android.app.Dialog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class AuthenticationDialogAction(private val activity: WithdrawActivity) :
    Function1<Dialog, Unit> {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(dialog: Dialog) {
        if (PatchProxy.proxy(arrayOf(dialog), this, changeQuickRedirect, false, 5460, arrayOf(Dialog::class.java), Void::class.java).isSupported) {
            return
        }
        // The dialog is left open here; FinishAfterDialogAction closes the activity once
        // jumpService runs the callback.
        activity.jumpService.jumpToAuthentication(activity, fromWithdraw = true, callback = FinishAfterDialogAction(activity))
    }
}

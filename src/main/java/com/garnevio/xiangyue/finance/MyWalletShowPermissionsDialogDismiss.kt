/*
 * Dismiss callback: it closes only the Dialog it is given, and the dismissal is skipped when
 * PatchProxy reports the call handled.
 */
package com.garnevio.xiangyue.finance

import android.app.Dialog

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object MyWalletShowPermissionsDialogDismiss : Function1<Dialog, Unit> {
    /**
     * One field shared by all uses of this object.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(dialog: Dialog) {
        if (PatchProxy.proxy(arrayOf(dialog), this, changeQuickRedirect, false, 5643, arrayOf(Dialog::class.java), Void::class.java).isSupported) {
            return
        }
        dialog.dismiss()
    }
}

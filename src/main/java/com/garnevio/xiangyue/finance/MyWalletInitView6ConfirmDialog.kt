/*
 * Confirm callback tied to a MyWalletActivity: it closes the given dialog first and then asks the
 * activity's walletPresenter to open SGConfig's wallet H5 URL.
 */
package com.garnevio.xiangyue.finance

import android.app.Dialog

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.commoncomponent.service.SGConfig

class MyWalletInitView6ConfirmDialog(private val activity: MyWalletActivity) : Function1<Dialog, Unit> {
    companion object {
        /**
         * Companion-level, so it is common to all instances of this class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(dialog: Dialog) {
        // If PatchProxy reports the call handled, the method returns before either step.
        if (PatchProxy.proxy(arrayOf(dialog), this, changeQuickRedirect, false, 5742, arrayOf(Dialog::class.java), Void::class.java).isSupported) {
            return
        }
        dialog.dismiss()
        activity.walletPresenter.openUrl(activity, SGConfig.H5.walletH5Url())
    }
}

/*
 * Confirm callback that runs the same steps as the check-black confirm handler: it closes the
 * dialog, then has the activity's navigator open the wallet H5 page from SGConfig.
 */
package com.garnevio.xiangyue.finance

import android.app.Dialog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.commoncomponent.service.SGConfig
import kotlin.jvm.internal.Lambda

class MyWalletDetailConfirmDialog(private val anchor: MyWalletActivity) : Lambda<Unit>(1) , (Dialog) -> Unit {
    companion object {
        @Suppress("UNUSED") // Robust hotfix redirect
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(dialog: Dialog) {
        // A Robust patch in changeQuickRedirect that reports isSupported replaces this body, so
        // neither the dismiss nor the navigation runs.
        if (PatchProxy.proxy(arrayOf(dialog),this,changeQuickRedirect,false, 5333,arrayOf(Dialog::class.java),Void::class.java).isSupported) return
        dialog.dismiss()
        anchor.navigator.open(anchor, SGConfig.H5.walletPageUrl())
    }
}

/*
 * A singleton dialog handler that only dismisses the dialog it receives; it holds no state besides
 * the patch hook, so every caller can share it.
 */
package com.garnevio.xiangyue.finance

import android.app.Dialog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object DialogDismissAction : Function1<Dialog, Unit> {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(dialog: Dialog) {
        if (PatchProxy.proxy(arrayOf(dialog), this, changeQuickRedirect, false, 5308, arrayOf(Dialog::class.java), Void::class.java).isSupported) {
            return
        }
        dialog.dismiss()
    }
}

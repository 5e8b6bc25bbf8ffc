/*
 * Singleton callback that only closes the dialog it is given, with no navigation or other side
 * effect.
 */
package com.garnevio.xiangyue.finance

import android.app.Dialog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.jvm.internal.Lambda

object MyWalletDetailDismissDialog : Lambda<Unit>(1), (Dialog) -> Unit {
    @Suppress("UNUSED") // Robust hotfix redirect
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(dialog: Dialog) {
        // When a Robust patch reports isSupported, the patch replaces this body and the dialog is
        // not dismissed here.
        if (PatchProxy.proxy(arrayOf(dialog),this,changeQuickRedirect,false, 5490,arrayOf(Dialog::class.java),Void::class.java).isSupported) return
        dialog.dismiss()
    }
}

/*
 * Singleton dialog callback whose only effect is to dismiss the dialog it receives.
 */
package com.garnevio.xiangyue.videochat.chat

import android.app.Dialog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object DismissDialogAction : (Dialog) -> Unit {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(dialog: Dialog) {
        // A supporting Robust patch replaces the dismissal entirely.
        if (PatchProxy.proxy(arrayOf(dialog), this, changeQuickRedirect, false, 423, arrayOf(Dialog::class.java), Void::class.java).isSupported) {
            return
        }
        dialog.dismiss()
    }
}

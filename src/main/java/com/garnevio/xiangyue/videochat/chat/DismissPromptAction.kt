/*
 * Stateless singleton callback that dismisses the prompt dialog passed to it.
 */
package com.garnevio.xiangyue.videochat.chat

import android.app.Dialog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object DismissPromptAction : (Dialog) -> Unit {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(dialog: Dialog) {
        // The dismissal below is skipped when a Robust patch supports this method.
        if (PatchProxy.proxy(arrayOf(dialog), this, changeQuickRedirect, false, 575, arrayOf(Dialog::class.java), Void::class.java).isSupported) {
            return
        }
        dialog.dismiss()
    }
}

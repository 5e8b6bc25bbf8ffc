/*
 * Dialog callback that closes the dialog and then finishes the activity it holds.
 */
package com.garnevio.xiangyue

import android.app.Dialog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class PrivacyDismissLambda(private val activity: MainActivity) : Function1<Dialog, Unit> {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override operator fun invoke(dialog: Dialog) {
        if (PatchProxy.proxy(arrayOf<Any>(dialog), this, changeQuickRedirect, false, 11007, arrayOf<Class<*>>(Dialog::class.java), Void::class.java).isSupported) {
            return
        }
        // The dialog's window is closed before the activity starts finishing.
        dialog.dismiss()
        activity.finish()
    }
}

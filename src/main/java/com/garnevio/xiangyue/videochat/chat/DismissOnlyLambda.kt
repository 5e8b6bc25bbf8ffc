/*
 * Singleton dialog callback that only dismisses the dialog it is handed, touching no activity or
 * call state.
 */
package com.garnevio.xiangyue.videochat.chat

import android.app.Dialog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.jvm.internal.Lambda

object DismissOnlyLambda : Lambda<Unit>(1), (Dialog) -> Unit {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    override fun invoke(dialog: Dialog) {
        // When a patch set in changeQuickRedirect reports isSupported, the patch has handled the
        // call and dismiss is not run.
        if (PatchProxy.proxy(arrayOf(dialog), this, changeQuickRedirect, false, 1, arrayOf<Class<*>>(Dialog::class.java), Void::class.java).isSupported) {
            return
        }
        dialog.dismiss()
    }
}

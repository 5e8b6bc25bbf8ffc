/*
 * Shared dialog callback that dismisses whichever dialog it receives, unless a Robust patch
 * registered in changeQuickRedirect handles the call first.
 */
package com.garnevio.xiangyue.finance.fragment

import android.app.Dialog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * @desc:关闭对话框
 */
object ShowPermissionsDialogDismissAction : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        if (PatchProxy.proxy(arrayOf<Any?>(dialog), this, changeQuickRedirect, false, 5957, arrayOf<Class<*>>(Dialog::class.java), Void::class.java).isSupported) {
            return
        }
        dialog.dismiss()
    }

    /**
     * Static hook that Robust fills when a patch for this object is loaded.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}

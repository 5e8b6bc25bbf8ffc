/*
 * Dismiss callback that first closes the given Dialog, then shows TaskFinishAnimDialog on the
 * activity returned by ActivityStack's laseNoRechargeActivity. A hot patch registered in
 * changeQuickRedirect can replace the whole body.
 */
package com.garnevio.xiangyue

import android.app.Dialog
import app.activity.stack.ActivityStack
import app.ui.dialog.TaskFinishAnimDialog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object FinishTaskDismissAction : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        if (PatchProxy.proxy(arrayOf<Any>(dialog), this, changeQuickRedirect, false, 11056, arrayOf<Class<*>>(Dialog::class.java), Void::class.java).isSupported) {
            return
        }
        dialog.dismiss()
        TaskFinishAnimDialog.createAndShow(ActivityStack.getInstance().laseNoRechargeActivity)
    }
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}

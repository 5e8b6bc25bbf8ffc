/*
 * Dialog callback whose only effect is dismissing the dialog.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import android.app.Dialog

private object RemoveReportDismiss : Function1<Dialog, Unit> {
    override fun invoke(dialog: Dialog) {
       dialog.dismiss()
    }
}

/*
 * Dialog callback that logs out through the activity's presenter, then dismisses the dialog it was
 * given.
 */
package com.garnevio.xiangyue

import android.app.Dialog
import kotlin.jvm.internal.Lambda

internal class ConfirmDialogAction(private val activity: MainActivity) :
    Lambda<kotlin.Unit>(1),
    Function1<android.app.Dialog, kotlin.Unit> {
    override operator fun invoke(dialog: Dialog) {
        activity.presenter.logout()
        dialog.dismiss()
    }
}

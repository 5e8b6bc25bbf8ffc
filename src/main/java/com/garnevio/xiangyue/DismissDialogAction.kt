/*
 * Stateless dialog callback that only dismisses the dialog it receives.
 */
package com.garnevio.xiangyue

import android.app.Dialog
import kotlin.jvm.internal.Lambda

internal object DismissDialogAction : Lambda<Unit>(1),
    Function1<Dialog, Unit> {
    override operator fun invoke(dialog: Dialog) = dialog.dismiss()
}

/*
 * Reusable singleton function object that simply dismisses whichever Dialog it receives.
 */
package com.garnevio.xiangyue.checkUpdate

import android.app.Dialog

object DismissDialogAction : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
    }
}

/*
 * Singleton function object that dismisses whichever Dialog it is invoked with.
 */
package com.garnevio.xiangyue

import android.app.Dialog

object DialogDismiss1 : (Dialog) -> Unit {

    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
    }
}

/*
 * Function object that only dismisses the dialog passed to it.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import android.app.Dialog

internal object ShowAddBlackDialogDismiss : (Dialog) -> Unit {

    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
    }
}

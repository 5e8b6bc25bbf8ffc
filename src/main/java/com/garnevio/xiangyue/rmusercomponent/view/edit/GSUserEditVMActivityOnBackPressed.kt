/*
 * Stateless callback that only dismisses whichever dialog it is given.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import android.app.Dialog

object GSUserEditVMActivityOnBackPressed : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
    }

}

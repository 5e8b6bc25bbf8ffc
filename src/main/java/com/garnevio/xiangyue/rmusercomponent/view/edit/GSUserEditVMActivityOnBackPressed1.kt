package com.garnevio.xiangyue.rmusercomponent.view.edit

import android.app.Dialog

/**
 * Stateless singleton, so one instance serves every dialog and only dismisses it.
 */
object GSUserEditVMActivityOnBackPressed1 : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
    }

}

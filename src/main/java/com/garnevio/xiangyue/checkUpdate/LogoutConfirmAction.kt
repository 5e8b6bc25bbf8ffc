/*
 * Dialog action that first dismisses the dialog and then asks the settings activity to log the
 * user out.
 */
package com.garnevio.xiangyue.checkUpdate

import android.app.Dialog

class LogoutConfirmAction(
    private val activity: GSSettingVMActivity
) : (Dialog) -> Unit {

    override operator fun invoke(dialog: Dialog) {
        dialog.dismiss()
        activity.logout()
    }
}

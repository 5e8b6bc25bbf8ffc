/*
 * Extension that simply dismisses the given dialog for the activity.
 */
package com.garnevio.xiangyue.gslogincomponent.view

import android.app.Dialog

internal fun GSLoginVMActivity.dismissDialog(mDialog: Dialog) {
    mDialog.dismiss()
}

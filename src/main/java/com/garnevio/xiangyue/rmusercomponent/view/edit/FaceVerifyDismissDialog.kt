/*
 * Holds a lambda that dismisses whichever dialog is passed to it.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import android.app.Dialog

val FaceVerifyDismissDialog = { dialog: Dialog ->
    dialog.dismiss()
}

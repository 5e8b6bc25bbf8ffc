/*
 * Lambda that dismisses whatever dialog it is given, passable as a value.
 */
package com.garnevio.xiangyue.imbizcomponent.activity

import android.app.Dialog

internal val DISMISS_DIALOG = { dialog: Dialog ->
    dialog.dismiss()
}

/*
 * Dialog callback that only dismisses the dialog it receives and does nothing else.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

import android.app.Dialog

object BlockSuccessDismissDialog : Function1<Dialog, Unit> {
  override fun invoke(dialog: Dialog) = dialog.dismiss()
}

/*
 * Dialog callback that asks the view model to reload the activity user's data, then dismisses the
 * dialog.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

import android.app.Dialog

class BlockSuccessConfirmDialog(private val activity: GSHomePageVMActivity) : Function1<Dialog, Unit> {
  override fun invoke(dialog: Dialog) {
    activity.viewModel.queryData(activity.userId)
    dialog.dismiss()
  }
}

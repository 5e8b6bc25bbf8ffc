/*
 * Dialog callback that closes the dialog first, then asks the presenter to unbind the activity's
 * current user.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

import android.app.Dialog

class BindUserInfoFirstConfirmDialog(private val activity: GSHomePageVMActivity) : Function1<Dialog, Unit> {
  override fun invoke(dialog: Dialog) {
    dialog.dismiss()
    activity.bindPresenter.unbindUser(activity.userId)
  }
}

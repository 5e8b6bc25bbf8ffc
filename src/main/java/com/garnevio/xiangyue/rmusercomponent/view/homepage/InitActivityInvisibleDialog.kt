/*
 * Dialog callback that clears the activity's invisible flag and posts a tag event carrying the
 * user id as a string; it never dismisses the dialog.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

import android.app.Dialog
import app.user.profile.model.TagPair
import org.greenrobot.eventbus.EventBus

class InitActivityInvisibleDialog(private val activity: GSHomePageVMActivity) : Function1<Dialog, Unit> {
  override fun invoke(dialog: Dialog) {
    activity.isInvisible = false
    EventBus.getDefault().post(TagPair("CANCLE_IS_INVISIBLE", activity.userId.toString()));
  }
}

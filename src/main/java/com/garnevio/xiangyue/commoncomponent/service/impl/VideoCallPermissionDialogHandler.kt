/*
 * Handles a dialog action by closing the dialog and then asking the FenroniaSdk singleton for
 * phone info, whose result reaches a VideoCallPhoneInfoListener.
 */
package com.garnevio.xiangyue.commoncomponent.service.impl

import android.app.Dialog

import androidx.fragment.app.FragmentActivity

import app.fenronia.FenroniaSdk

/**
 * 关闭弹窗后发起闪验预取号
 */

class VideoCallPermissionDialogHandler(val impl: SGJumpServiceImpl, val activity: FragmentActivity):(Dialog)->Unit{
    override fun invoke(dialog: Dialog) {

        // Dismissed before the lookup starts, so the dialog is already closed when the result
        // arrives.
        dialog.dismiss()

        val phoneCallback = VideoCallPhoneInfoListener(impl, activity)


        FenroniaSdk

            .getInstance().getPhoneInfo(phoneCallback)

    }
}

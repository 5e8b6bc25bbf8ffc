/*
 * Holds the fragment so the callback can open the help-center H5 location from the fragment's host
 * activity after the dialog closes.
 */
package com.garnevio.xiangyue.rmusercomponent.view

import android.app.Dialog
import com.garnevio.xiangyue.commoncomponent.service.SGConfig

// 弹窗回调：先关闭弹窗，再交给 fragment 的跳转服务处理。
internal class DialogDismissAction(
    private val fragment: GSUserVMFragment
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
        // requireActivity throws if the fragment is no longer attached to an activity.
        fragment.getJumpServiceOf().jumpToLocation(fragment.requireActivity(), SGConfig.H5.gsHelpCenter())
    }
}

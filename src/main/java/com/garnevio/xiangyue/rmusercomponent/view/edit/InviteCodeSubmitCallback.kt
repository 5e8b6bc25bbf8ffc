/*
 * Confirm-button callback for the invite-code dialog that dismisses the dialog, shows the page's
 * loading dialog, then sends the text of the et_invite_code field to the view model.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import android.app.Dialog
import android.widget.EditText
import com.garnevio.xiangyue.rmusercomponent.R

import kotlin.jvm.functions.Function1

/**
 * 提交邀请码对话框确认回调
 *
 * 用户在对话框中点击确认后调用，提交邀请码并显示加载状态。
 *
 */
class InviteCodeSubmitCallback(private val activity: GSPerfectUserVMActivity) : Function1<Dialog, Unit> {

    /**
     * 执行回调函数
     *
     * 1. 关闭当前对话框
     * 2. 显示加载提示
     * 3. 提交输入框中的邀请码
     *
     * @param dialog 当前对话框实例
     */
    override fun invoke(dialog: Dialog): Unit {
        dialog.dismiss()
        activity.getLoadingDialog().show()
        // The text is read when the button is pressed, so an empty field is submitted as an empty
        // string.
        activity.getViewModel().submitInviteCode(activity.findViewById<EditText>(R.id.et_invite_code).text.toString(), 1)
    }
}

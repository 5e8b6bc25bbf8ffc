/*
 * Dialog-button callback that dismisses the given dialog, then has the owning page reset its
 * state.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import android.app.Dialog

import kotlin.jvm.functions.Function1

/**
 * 对话框按钮回调
 *
 * 关闭对话框后交由页面重置状态。
 *
 */
class InviteCodeCancelCallback(private val activity: GSPerfectUserVMActivity) : Function1<Dialog, Unit> {

    /**
     * 执行回调函数
     *
     * 1. 关闭当前对话框
     * 2. 重置页面状态
     *
     * @param dialog 当前对话框实例
     */
    override fun invoke(dialog: Dialog): Unit {
        dialog.dismiss()
        // Runs after dismiss, so the reset happens once the dialog is closed.
        activity.resetState()
    }
}

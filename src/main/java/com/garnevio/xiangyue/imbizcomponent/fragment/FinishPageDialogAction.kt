/*
 * Dialog callback that dismisses the dialog first, then finishes the fragment's host activity,
 * doing nothing further when that is null.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import android.app.Dialog

/**
 * 关闭弹窗并结束页面回调
 */
class FinishPageDialogAction internal constructor(private val fragment: ImChatFragment) :
    Function1<Dialog, Unit> {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
        fragment.hostActivity()?.finish()
    }
}

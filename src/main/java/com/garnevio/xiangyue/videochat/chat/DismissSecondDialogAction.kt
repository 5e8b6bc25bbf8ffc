/*
 * Singleton callback that dismisses the dialog passed to it.
 */
package com.garnevio.xiangyue.videochat.chat

import android.app.Dialog

/** 关闭传入的弹窗 */
object DismissSecondDialogAction : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) { dialog.dismiss() }
}

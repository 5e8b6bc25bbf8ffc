/*
 * Singleton dialog callback that dismisses whichever dialog it receives.
 */
package com.garnevio.xiangyue.videochat.chat

import android.app.Dialog

/** 关闭传入的弹窗 */
object DismissFirstDialogAction : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) { dialog.dismiss() }
}

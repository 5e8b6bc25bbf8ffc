/*
 * Dialog callback that ignores its dialog and sets isInvisible to false on the captured call
 * params.
 */
package com.garnevio.xiangyue.videochat.chat

import android.app.Dialog
import com.garnevio.xiangyue.commoncomponent.routerparam.VideoChatParams

/** 弹窗关闭后重置 invisible 状态 */
class ResetInvisibleAction(private val params: VideoChatParams) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) { params.isInvisible = false }
}

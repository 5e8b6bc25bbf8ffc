/*
 * Dialog callback that closes the confirmation dialog and, when the activity has call parameters
 * and the call is not yet marked ended, hangs up that call through the presenter.
 */
package com.garnevio.xiangyue.videochat.chat

import android.app.Dialog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.videochat.chat.model.RqHangupCallParams

class ConfirmHangUpAction(private val activity: MixVideoChatActivity) : (Dialog) -> Unit {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(dialog: Dialog) {
        // When a Robust patch supports this method, the patch has already handled it and this body
        // is skipped.
        if (PatchProxy.proxy(arrayOf(dialog), this, changeQuickRedirect, false, 81, arrayOf(Dialog::class.java), Void::class.java).isSupported) {
            return
        }
        dialog.dismiss()

        this@ConfirmHangUpAction.activity.run {
            when (val params = videoChatParams) {
                null -> {
                }
                else -> {
                    when {
                        isCallEnded -> {
                        }
                        else -> {
                            // Setting the flag before the request means a repeated confirmation
                            // finds isCallEnded true and sends no second hang-up.
                            isCallEnded = true
                            // 挂断
                            presenter.hangupCall(RqHangupCallParams(params.callId))
                        }
                    }
                }
            }
        }
    }
}

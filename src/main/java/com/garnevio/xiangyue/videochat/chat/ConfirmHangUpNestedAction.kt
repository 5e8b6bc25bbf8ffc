/*
 * Dialog callback that dismisses the dialog and then ends the call once. The call must have
 * parameters and must not already be flagged as ended, and the call id from those parameters goes
 * into the hang-up request.
 */
package com.garnevio.xiangyue.videochat.chat

import android.app.Dialog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.videochat.chat.model.RqHangupCallParams

class ConfirmHangUpNestedAction(private val activity: MixVideoChatActivity) : (Dialog) -> Unit {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(dialog: Dialog) {
        if (PatchProxy.proxy(arrayOf(dialog), this, changeQuickRedirect, false, 20, arrayOf(Dialog::class.java), Void::class.java).isSupported) {
            return
        }
        dialog.dismiss()

        this@ConfirmHangUpNestedAction.activity.run {
            // With no parameters there is no call id, so the dialog is only dismissed.
            when (val params = videoChatParams) {
                null -> {
                }
                else -> {
                    when {
                        isCallEnded -> {
                        }
                        else -> {
                            // The flag is shared with the activity, so once it is set, any other
                            // hang-up path that checks it skips its own request.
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

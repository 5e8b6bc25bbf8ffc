package com.garnevio.xiangyue.imbizcomponent.fragment

import android.app.Dialog

private class ChatVoiceNoticeConfirmAction(
    private val fragment: MsgCenterFragment
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        // If the jump throws, dismiss below is skipped and the dialog stays open.
        MsgCenterFragment.jumpServiceOf(fragment).jumpToChatVoice()
        dialog.dismiss()
    }
}

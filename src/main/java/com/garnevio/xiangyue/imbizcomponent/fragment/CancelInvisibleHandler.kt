/*
 * Dialog callback that ignores the dialog and posts a TagPair tagged "CANCLE_IS_INVISIBLE",
 * carrying the fragment's chat target id as text, on the default EventBus.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import android.app.Dialog
import app.user.profile.model.TagPair
import org.greenrobot.eventbus.EventBus

private class CancelInvisibleHandler(private val fragment: ImChatFragment) : Function1<Dialog, Unit> {
    override fun invoke(dialog: Dialog) {
        EventBus.getDefault().post(TagPair("CANCLE_IS_INVISIBLE", fragment.getChatParams().targetId.toString()))
    }
}

/*
 * Zero-argument callback that first restores the call screen through resetCallUi and then closes
 * the activity's gift dialog, if one exists.
 */
package com.garnevio.xiangyue.videochat.chat

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.jvm.internal.Lambda

class GiftDialogDismissLambda(
    private val activity: MixVideoChatActivity
) : Lambda<Unit>(0), () -> Unit {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    override fun invoke() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 477, emptyArray(), Void::class.java).isSupported) {
            return
        }
        activity.resetCallUi()
        // findGiftDialog can return null, so the dismiss is skipped when no gift dialog is
        // present.
        val giftDialog = MixVideoChatActivity.findGiftDialog(activity)
        giftDialog?.dismiss()
    }
}

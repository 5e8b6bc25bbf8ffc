/*
 * Dialog callback that closes the dialog and then asks for float-window permission on behalf of
 * the video-chat activity.
 */
package com.garnevio.xiangyue.videochat.chat

import android.app.Dialog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import app.floatwindow.permission.FloatWindowManager

class DismissAndRequestFloatPermissionAction(private val activity: MixVideoChatActivity) : (Dialog) -> Unit {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(dialog: Dialog) {
        if (PatchProxy.proxy(arrayOf(dialog), this, changeQuickRedirect, false, 619, arrayOf(Dialog::class.java), Void::class.java).isSupported) {
            return
        }
        dialog.dismiss()
        // Runs only after the dismissal, so the permission request does not appear while this
        // dialog is still showing.
        FloatWindowManager.requestFloatPermission(this@DismissAndRequestFloatPermissionAction.activity)
    }
}

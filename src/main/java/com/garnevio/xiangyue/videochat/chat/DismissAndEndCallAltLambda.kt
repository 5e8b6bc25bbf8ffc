/*
 * Dialog action that closes the given dialog and then hangs up the current video call through the
 * activity's hangUpCall helper, passing the call id and peer uid from its video chat parameters.
 */
package com.garnevio.xiangyue.videochat.chat

import android.app.Dialog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.jvm.internal.Lambda

class DismissAndEndCallAltLambda(
    private val activity: MixVideoChatActivity
) : Lambda<Unit>(1), (Dialog) -> Unit {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    override fun invoke(dialog: Dialog) {
        if (PatchProxy.proxy(arrayOf(dialog), this, changeQuickRedirect, false, 697, arrayOf<Class<*>>(Dialog::class.java), Void::class.java).isSupported) {
            return
        }
        dialog.dismiss()
        // When videoChatParams is null, no hang-up is sent, but the dialog has already been
        // dismissed.
        activity.videoChatParams?.let { params ->
            MixVideoChatActivity.hangUpCall(activity, params.callId ?: "", params.peerUid)
        }
    }
}

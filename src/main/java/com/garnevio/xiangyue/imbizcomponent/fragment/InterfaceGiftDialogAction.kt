/*
 * A dialog callback that opens the authentication screen through getService(), using the activity
 * of the chat fragment it was built with.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import android.app.Dialog
import com.garnevio.xiangyue.imbizcomponent.exts.getService

internal class InterfaceGiftDialogAction(
    private val fragment: ImChatFragment
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        val activity = fragment.activity
        // Nothing happens when the fragment has no activity, for example once it is detached.
        if (activity != null) {
            getService().jumpToAuthentication(activity, false, null)
        }
    }
}

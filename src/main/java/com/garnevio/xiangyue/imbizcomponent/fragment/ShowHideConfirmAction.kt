/*
 * Dialog confirm callback that applies the hide change for a target at a new position, then writes
 * a preference flag.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import android.app.Dialog
import app.util.AppConfig
import app.util.PrefsStore

private class ShowHideConfirmAction(
    private val fragment: MsgCenterFragment,
    private val targetId: Long,
    private val newPos: Int
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        fragment.invokeSetHideToCurrent(targetId, newPos)
        // Runs only after invokeSetHideToCurrent returns; if that call throws, false is never
        // stored under haveShowHideDialog.
        PrefsStore.put(
            prefs = AppConfig.getCommonStore(),
            key = AppConfig.ConfigValues.instance.haveShowHideDialog,
            value = false
        )
    }
}

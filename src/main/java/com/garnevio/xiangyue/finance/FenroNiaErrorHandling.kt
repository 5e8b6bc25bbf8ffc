/*
 * When given an error, logs its message under the FenroNiaUntils tag, then opens the bind screen
 * and finishes the withdraw activity once jumpService runs the callback.
 */
package com.garnevio.xiangyue.finance

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import app.log.IkLog

private var changeQuickRedirect: ChangeQuickRedirect? = null

suspend fun handleFenroNiaError(activity: WithdrawActivity, e: Throwable) {
    if (PatchProxy.proxy(arrayOf(activity, e), null, changeQuickRedirect, false, 5740, arrayOf(WithdrawActivity::class.java, Throwable::class.java), Any::class.java).isSupported) {
        return
    }
    IkLog.logInfo("FenroNiaUntils", e.message)
    activity.jumpService.jumpToBind(activity, 0, callback = FinishAfterErrorAction(activity))
}

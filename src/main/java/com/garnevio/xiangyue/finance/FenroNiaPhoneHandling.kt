/*
 * Given a FenroNia phone model, opens the bind screen for the withdraw activity and finishes that
 * activity once jumpService runs the callback; the model's contents are never read.
 */
package com.garnevio.xiangyue.finance

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import tech.fenmeria.fenronia.model.FenroNiaPhoneModel

private var changeQuickRedirect: ChangeQuickRedirect? = null

suspend fun handleFenroNiaPhone(activity: WithdrawActivity, model: FenroNiaPhoneModel) {
    if (PatchProxy.proxy(arrayOf(model), null, changeQuickRedirect, false, 5381, arrayOf(Any::class.java), Any::class.java).isSupported) {
        return
    }
    activity.jumpService.jumpToBind(activity, 0, callback = FinishAfterPhoneAction(activity))
}

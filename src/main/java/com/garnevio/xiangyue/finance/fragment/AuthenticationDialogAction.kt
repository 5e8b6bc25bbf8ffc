/*
 * Builds a dialog click action that opens authentication for a withdrawal, and closes the account
 * screen once that flow calls back.
 */
package com.garnevio.xiangyue.finance.fragment

import android.app.Dialog

internal fun AuthenticationDialogAction(fragment: CrystalFragment): (Dialog) -> Unit = {
    fragment.jumpService.jumpToAuthentication(
        activity = fragment.requireActivity(),
        fromWithdraw = true,
        callback = CloseAccountFromDialog(fragment),
    )
}

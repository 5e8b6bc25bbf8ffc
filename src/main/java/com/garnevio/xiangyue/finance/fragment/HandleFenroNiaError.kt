/*
 * Logs the error message, then sends the user to binding, which closes the account activity when
 * it calls back.
 */
package com.garnevio.xiangyue.finance.fragment

import app.log.IkLog

internal suspend fun CrystalFragment.handleFenroNiaError(throwable: Throwable) {
    IkLog.logError("FenroNiaUntils", throwable.message)
    // The 0 argument and the callback match handleFenroNiaPhone, so errors and successes reach the
    // same binding flow.
    jumpService.jumpToBind(requireContext(), 0, callback = CloseAccountAfterError(this))
}

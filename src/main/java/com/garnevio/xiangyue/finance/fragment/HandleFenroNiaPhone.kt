/*
 * The phone result is ignored: the user is sent to binding, and the account activity closes once
 * it calls back.
 */
package com.garnevio.xiangyue.finance.fragment

import tech.fenmeria.fenronia.model.FenroNiaPhoneModel

internal suspend fun CrystalFragment.handleFenroNiaPhone(result: FenroNiaPhoneModel) {
    jumpService.jumpToBind(requireContext(), 0, callback = CloseAccountAfterPhone(this))
}

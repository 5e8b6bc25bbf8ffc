package com.garnevio.xiangyue.rmusercomponent.view

import app.util.CommonToast
import java.util.regex.Pattern

internal fun UserMineViewModel.handleCertStatusError(e: Throwable) {
    // A null message becomes empty, so it never matches.
    val m = e.message ?: ""
    val p = Pattern.compile("(?i)[a-z]")
    // One letter anywhere is enough; (?i) also matches uppercase.
    val match = p.matcher(m).find()
    // Messages containing Latin letters are shown as a generic network error
    if (match) CommonToast.showShort("网络异常") else CommonToast.showShort(e.message)
}

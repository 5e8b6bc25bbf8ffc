package com.garnevio.xiangyue.rmusercomponent.view

import app.util.CommonToast
import java.util.regex.Pattern

// Messages containing Latin letters are shown as a generic network error instead
fun getLikeNumError(e1: Throwable) {
    val p = Pattern.compile("(?i)[a-z]")
    // A null message is matched as empty, so it takes the else branch.
    val m = p.matcher(e1.message ?: "")

    if (m.find()) {
        CommonToast.showShort("网络异常")
    } else {
        CommonToast.showShort(e1.message)
    }
}

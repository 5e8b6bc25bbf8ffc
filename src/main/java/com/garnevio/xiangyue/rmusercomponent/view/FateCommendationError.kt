package com.garnevio.xiangyue.rmusercomponent.view

import app.util.CommonToast
import java.util.regex.Matcher
import java.util.regex.Pattern

fun handleFateCommendationError(e: Throwable) {
    // Messages containing Latin letters are shown as a generic network error
    val p: Pattern = Pattern.compile("(?i)[a-z]")
    val m: Matcher = p.matcher(e.message ?: "")
    when {
        // One letter anywhere suffices, since find() scans rather than matching the whole message.
        m.find() -> CommonToast.showShort("网络异常")
        else -> CommonToast.showShort(e.message)
    }
}

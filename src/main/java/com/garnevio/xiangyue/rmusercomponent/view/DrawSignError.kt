package com.garnevio.xiangyue.rmusercomponent.view

import app.util.CommonToast
import java.util.regex.Matcher
import java.util.regex.Pattern

fun handleDrawSignError(e: Throwable) {
    // Messages containing Latin letters are shown as a generic network error
    val p: Pattern = Pattern.compile("(?i)[a-z]")
    // A null message matches as empty and falls to the else branch.
    val m: Matcher = p.matcher(e.message ?: "")
    when {
        m.find() -> CommonToast.showShort("网络异常")
        else -> CommonToast.showShort(e.message)
    }
}

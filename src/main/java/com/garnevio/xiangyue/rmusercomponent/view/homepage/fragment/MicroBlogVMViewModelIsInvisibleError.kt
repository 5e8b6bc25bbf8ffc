/*
 * Toasts an error, replacing any message containing a Latin letter with a generic network-error
 * text.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage.fragment

import app.util.CommonToast
import java.util.regex.Pattern

suspend fun MicroBlogVMViewModel.handleIsInvisibleError(e: Throwable) {
    val p = Pattern.compile("(?i)[a-z]")
    // A null message is tested as empty text and goes to the else branch.
    if (p.matcher(e.message ?: "").find())
        CommonToast.showShort("网络异常")
    else
        CommonToast.showShort(e.message)
}

package com.garnevio.xiangyue.gslogincomponent.view

import app.util.CommonToast
import app.util.FeatureSwitches
import java.util.regex.Pattern

class GuestLoginErrorHandler {
    /**
     * Marks the login failed whatever the message. A null message matches nothing, so the toast
     * gets null.
     */
    suspend fun handle(throwable: Throwable) {
        FeatureSwitches.loginFailed = true
        // Messages containing Latin letters are shown as a generic network error
        if (Pattern.compile("(?i)[a-z]").matcher(throwable.message ?: "").find()) {
            CommonToast.showShort("网络异常")
        } else {
            CommonToast.showShort(throwable.message)
        }
    }
}

package com.garnevio.xiangyue.gslogincomponent.view

import app.util.CommonToast
import app.util.FeatureSwitches
import java.util.regex.Pattern

class PhoneLoginErrorHandler {
    suspend fun handle(throwable: Throwable) {
        // Always flags failure. A null message is tested as empty, so it reaches the toast as
        // null.
        FeatureSwitches.loginFailed = true
        // Messages containing Latin letters are shown as a generic network error
        if (Pattern.compile("(?i)[a-z]").matcher(throwable.message ?: "").find()) {
            CommonToast.showShort("网络异常")
        } else {
            CommonToast.showShort(throwable.message)
        }
    }
}

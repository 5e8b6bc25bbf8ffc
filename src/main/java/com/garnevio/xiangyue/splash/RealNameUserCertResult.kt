/*
 * Fetches two-factor certification detail through the finance API; a null response throws
 * NullPointerException.
 */
package com.garnevio.xiangyue.splash

import app.api.ApiResponse
import com.garnevio.xiangyue.repository.source.api.UserCertDetail

//实名认证
suspend fun SplashActivity.realNameUserCertResult(): ApiResponse<UserCertDetail> {
    return financeApiOf().getTwoFactorCertDetail()!!
}

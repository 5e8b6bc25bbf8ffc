/*
 * Fetches a HTProtect token on the IO dispatcher and passes it, possibly null, to the splash
 * screen's screenshot check.
 */
package com.garnevio.xiangyue.splash

import app.log.IkLog
import com.netease.htprotect.HTProtect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SplashActivity.requestPermissionsInBackground() {
    /**
     * 获取 HTProtect token
     */
    withContext(Dispatchers.IO) {
        val token = HTProtect.getToken(3000, "YOUR_HTPROTECT_APP_ID").token
        // Logs only the token's length, which prints as null when no token came back.
        IkLog.logError("KK", "当前token长度=" + token?.length)
        // The labeled this points to the activity, because inside withContext a plain this is the
        // CoroutineScope.
        SplashActivity.canScreenShotsOf(this@requestPermissionsInBackground, token)
    }
}

/*
 * Gets an anti-cheat token with a 3000 timeout and launches the switch fetch in the activity's
 * lifecycle scope under PoorNetworkHandler; the log shows only whether a token exists, masked as
 * ***.
 */
package com.garnevio.xiangyue

import androidx.lifecycle.lifecycleScope
import com.netease.htprotect.HTProtect
import kotlinx.coroutines.launch
import app.log.IkLog

fun MainActivity.launchDynamicClientSwitch() {
    val antiCheatResult = HTProtect.getToken(3000, "YOUR_HTPROTECT_BUSINESS_ID")
    IkLog.logError("KK", "当前token=" + if (antiCheatResult.token.isNullOrEmpty()) "" else "***")

    lifecycleScope.launch(com.garnevio.xiangyue.PoorNetworkHandler(this@launchDynamicClientSwitch)) {
        applyDynamicClientSwitch(antiCheatResult)
    }
}

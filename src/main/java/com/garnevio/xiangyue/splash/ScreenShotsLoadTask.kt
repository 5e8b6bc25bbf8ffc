/*
 * Runnable that starts the screenshot settings request by calling activity.canScreenShotsOf with
 * the given token, adding no delay or counting of its own.
 */
package com.garnevio.xiangyue.splash

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

internal class ScreenShotsLoadTask(private val activity: SplashActivity, private val token: String?) :
    Runnable {
    override fun run() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                11487,
                arrayOfNulls<Class<*>>(0),
                Void::class.java
            ).isSupported
        ) {
            return
        }
        // Unlike RetryOrExitTask, this run does not touch the request switch count, so it uses
        // none of the 15 retries.
        activity.canScreenShotsOf(token)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

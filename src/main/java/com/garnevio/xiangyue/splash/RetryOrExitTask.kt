/*
 * Runnable that ExceptionRetryHandler queues one second after a failed coroutine. While the shared
 * request switch count is below 15, it calls activity.canScreenShotsOf(token) again and raises the
 * count. Otherwise it logs the failure under the tag canScreenShots and ends the process.
 */
package com.garnevio.xiangyue.splash

import android.os.Process
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import app.activity.stack.ActivityStack
import app.log.IkLog

internal class RetryOrExitTask(private val activity: SplashActivity, private val token: String?, private val exception: Throwable?) :
    Runnable {
    override fun run() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                11494,
                arrayOfNulls<Class<*>>(0),
                Void::class.java
            ).isSupported
        ) {
            return
        }
        // Retry up to 15 times, then close everything and exit the process.
        if (activity.getRequestSwitchCount() < 15) {
            activity.canScreenShotsOf(token)
            activity.setRequestSwitchCount(activity.getRequestSwitchCount() + 1)
        } else {
            // When ExceptionRetryHandler builds this task, exception is not null, because
            // handleException receives a non-null Throwable; its message may still be null.
            IkLog.logError("canScreenShots", exception!!.message)
            ActivityStack.getInstance().finishAll()
            Process.killProcess(Process.myPid())
            System.exit(1)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}

/*
 * Runnable that ExceptionDelayHandler schedules one second after a failure. It reads the
 * activity's request switch count, which RetryOrExitTask and ExceptionRetryHandler share, and
 * either calls activity.realNameUserCertOf again or shuts the app down.
 */
package com.garnevio.xiangyue.splash

import android.os.Process
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import app.activity.stack.ActivityStack

internal class ReloadOrExitTask(private val activity: SplashActivity) :
    Runnable {
    override fun run() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                11518,
                arrayOfNulls<Class<*>>(0),
                Void::class.java
            ).isSupported
        ) {
            return
        }
        // Retry up to 15 times, then close everything and exit the process.
        if (activity.getRequestSwitchCount() < 15) {
            activity.realNameUserCertOf()
            activity.setRequestSwitchCount(activity.getRequestSwitchCount() + 1)
        } else {
            // Activities are finished before the process is killed; System.exit(1) only runs if
            // killProcess returns.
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

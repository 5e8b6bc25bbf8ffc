/*
 * Retries real-name certification on the splash screen, or shuts the whole app down once the
 * retries run out.
 */
package com.garnevio.xiangyue.splash

import android.os.Process
import app.activity.stack.ActivityStack

class RealNameRetryRunnable(private val activity: SplashActivity) : Runnable {
    override fun run() {
        //未达上限时重新实名认证，否则强制关闭app
        if (activity.requestSwitchCount < 15) {
            // Counts 0 through 14 each allow a retry, so 15 retries run before shutdown.
            SplashActivity.realNameUserCertOf(activity)
            //每次进入+1
            activity.requestSwitchCount++
        } else {
            ActivityStack.getInstance().finishAll()
            Process.killProcess(Process.myPid())
            System.exit(1)
        }
    }
}

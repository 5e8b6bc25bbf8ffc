/*
 * While requestSwitchCount is below 5, each run re-triggers real-name certification and counts the
 * attempt; after that it defers to getNeedCert.
 */
package com.garnevio.xiangyue.gslogincomponent.view

internal class LoginRetryRunnable(private val activity: GSLoginVMActivity) : Runnable {
    override fun run() {
        if (activity.requestSwitchCount < 5) {
            activity.triggerRealNameCert()
            activity.requestSwitchCount++
        } else {
            activity.jumpService.getNeedCert(activity, 3) {}
        }
    }
}

/*
 * Same logic as LoginRetryRunnable: re-trigger certification and count it until requestSwitchCount
 * reaches 5, then call getNeedCert instead.
 */
package com.garnevio.xiangyue.gslogincomponent.view

internal class RealNameRetryRunnable(private val activity: GSLoginVMActivity): Runnable {
    override fun run() {
        if (activity.requestSwitchCount < 5) {
            activity.triggerRealNameCert()
            activity.requestSwitchCount++
        } else {
            activity.jumpService.getNeedCert(activity, 3) {}
        }
    }
}
